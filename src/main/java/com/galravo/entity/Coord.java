package com.galravo.entity;

/**
 * A cell of the board (x = column, y = row, row 0 on top), or a pixel position; equal by value.
 */
public class Coord {
	public int x, y;

	public Coord() {
	}

	public Coord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		// null or any other type gives false.
		return o instanceof Coord && ((Coord) o).x == x && ((Coord) o).y == y;
	}

	@Override
	public int hashCode() {
		// Codes can collide: (1,0) and (0,31) both give 31. equals still tells them apart.
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
