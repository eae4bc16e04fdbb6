package com.galravo.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.galravo.entity.Board;
import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.Square;

/**
 * The board a player plays: shows the Board's squares and runs its rules.
 */
public class BoardUI extends Group implements IActivityRequestHandler.IEffect {

	private final Board board;
	private IActivityRequestHandler.IGameEvent gameEvent;

	public BoardUI(Board board) {
		this.board = board;
	}

	public void registerGameEvent(IActivityRequestHandler.IGameEvent gameEvent) {
		this.gameEvent = gameEvent;
	}

	public void initBoard() {
	}

	public void animationBoardInit() {
	}

	public void pauseGame() {
	}

	public void resumeGame() {
	}

	public void finishGame() {
	}

	public void allowContinueGame() {
	}

	public boolean isReady() {
		return false;
	}

	public Coord getCoordFromPosition(float x, float y) {
		return new Coord((int) Math.floor(x / 74), board.row - 1 - (int) Math.floor(y / 74));
	}

	public void applyBooster(Coord coord, Square.Booster booster) {
	}

	public void displayTargetComplete() {
	}

	public void finishAndAutoMove(int number) {
	}

	@Override
	public void proccessSquare(int x, int y) {
	}
}
