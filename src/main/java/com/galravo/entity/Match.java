/*
 * A list of board coordinates that together form one match, with a flag for whether the match is a
 * straight line and a numeric _animTime field.
 */
package com.galravo.entity;

import java.util.ArrayList;

public class Match extends ArrayList<Coord> {
	private static final long serialVersionUID = 1L;
	/**
	 * Match is vertical(Y) or horizontal(X)
	 */
	private boolean _isLine = true;

	public double _animTime = 0;
	
	/**
	 * Picks index size()/2, so a match of four cells returns the third cell, at index 2. An empty
	 * match returns null.
	 */
	public Coord getMidSquare() {
		return (size() > 0) ? get(size()/2) : null;
	}

	public boolean isLine() {
		return _isLine;
	}

	public boolean isMatched(Coord coord) {
		for(Coord c : this) {
			if(c.equals(coord))
				return true;
		}
		return false;
	}

	public void setLine(boolean _isLine) {
		this._isLine = _isLine;
	}

	@Override
	public String toString() {
		String value = new String("Matches: ");
		for(int i = 0; i < size(); i++)
			value += new String("(" + get(i).x +", " + get(i).y + ")"); 
		return value;
	}
}
