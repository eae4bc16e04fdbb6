package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.effects.BoomEffect;
import com.galravo.effects.BreakerEffect;
import com.galravo.effects.SpecialEffect;
import com.galravo.effects.ThunderBoomEffect;
import com.galravo.effects.ThunderHEffect;
import com.galravo.effects.ThunderHEffect2;
import com.galravo.effects.ThunderVEffect;
import com.galravo.effects.ThunderVEffect2;
import com.galravo.entity.Board;
import com.galravo.entity.Coord;
import com.galravo.entity.IActivityRequestHandler;
import com.galravo.entity.LevelInfo;
import com.galravo.entity.Match;
import com.galravo.entity.MultipleMatch;
import com.galravo.entity.Square;
import com.galravo.entity.Square.Booster;
import com.galravo.entity.Square.Type;
import com.galravo.managers.SoundManager;
import com.galravo.managers.SoundManager.SoundType;
import com.galravo.utils.Assets;
import com.galravo.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The board a player plays: shows the Board's squares and runs its rules. Cell (x, y) sits at
 * (x * 74, (row - 1 - y) * 74), row 0 on top. A move runs swap, clear, fall and refill until no
 * match is left, then the board settles: queued boosters, the auto moves of a won level, the end
 * of the game, a reshuffle when no move is left, or the next move.
 */
public class BoardUI extends Group implements IActivityRequestHandler.IEffect {
	private static final float SIZE = 74f;
	private static final int POINT = 20;
	private static final int RANDOM = 0, HORIZONTAL = 1, VERTICAL = 2;
	/**
	 * autoMoves holds NO_AUTO (no auto play), AUTO_FIRING (steps played, remaining specials going
	 * off), or a count of 0 and up waiting for settle().
	 */
	private static final int NO_AUTO = -1, AUTO_FIRING = -2;
	/** What a match makes: nLevel 2 is Thunder, nLevel 3 Boom, SUPER the icon_special. */
	private static final int THUNDER = 2, BOOM = 3, SUPER = 5;
	/** The thunder bolts remove themselves only once they have reported their end. */
	private static final IActivityRequestHandler.ICompleted DONE = () -> {
	};

	/**
	 * SWAP, AUTO and FINISHED do nothing in act(). Only a callback, allowContinueGame() or
	 * settle() moves the board out of them.
	 */
	private enum Phase { NONE, INTRO, IDLE, SWAP, CLEAR, FALL, AUTO, FINISHED }

	private final Board board;
	private final Square[][] squares;
	private final SquareUI[][] cells;
	private final SquareBgUI[][] planes;
	private IActivityRequestHandler.IGameEvent gameEvent;

	private Phase phase = Phase.NONE;
	/** Animations of the board's own pieces that the next step waits for. */
	private int pending;
	/** Effects that hit cells while they run; the next step waits until they have removed themselves. */
	private final Array<Actor> effects = new Array<Actor>();
	private boolean paused, introStarted, finishRequested, finishFired;
	private int autoMoves = NO_AUTO;
	/** 1 for the matches of a move, 2 and up for its cascades. */
	private int combo = 1;
	private final ArrayList<Coord> boosterCoords = new ArrayList<Coord>();
	private final ArrayList<Booster> boosterTypes = new ArrayList<Booster>();

	private Coord selected, dragFrom;
	private float downX, downY, idleTime;
	private final Array<Actor> hinted = new Array<Actor>();
	/** The tutorial step on screen, and the swap it asks for (null: any touch closes it). */
	private Group help;
	private Match helpMove;

	public BoardUI(Board board) {
		this.board = board;
		squares = board.getSquares();
		// Indexed [x][y]: column first, row 0 on top.
		cells = new SquareUI[board.col][board.row];
		planes = new SquareBgUI[board.col][board.row];
		setSize(board.col * SIZE, board.row * SIZE);
		setTouchable(Touchable.enabled);
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer can select or drag.
				return pointer == 0 && touchCell(x, y);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				dragCell(x, y);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Cleared so that a later drag without a new touchDown cannot swap.
				dragFrom = null;
			}
		});
	}

	public void registerGameEvent(IActivityRequestHandler.IGameEvent gameEvent) {
		this.gameEvent = gameEvent;
	}

	//<editor-fold desc="Called by the stages">
	public void initBoard() {
		for (int x = 0; x < board.col; x++)
			for (int y = 0; y < board.row; y++) {
				if (squares[x][y].equals(Type.Hole))
					continue;
				SquareBgUI bg = new SquareBgUI(Assets.atIcon.findRegion("cell_bg"));
				bg.setPosition(px(x), py(y));
				addActor(bg);
				// Cell type 5 is left out of the backplane target: a cell that doubles what is
				// cleared on it.
				if (squares[x][y].cellTypeLevel == 5)
					bg.createParticleX2();
			}
		for (int x = 0; x < board.col; x++)
			for (int y = 0; y < board.row; y++) {
				int level = squares[x][y].cellTypeLevel;
				if (level == 1 || level == 2) {
					planes[x][y] = new SquareBgUI(Assets.atIcon.findRegion("icon_ice" + level));
					// Sized as its tile: Arcade flies a copy of that size to the target.
					planes[x][y].setBounds(px(x), py(y), SIZE, SIZE);
					addActor(planes[x][y]);
				}
			}
		for (int x = 0; x < board.col; x++)
			for (int y = 0; y < board.row; y++)
				if (hasPiece(x, y))
					cells[x][y] = newCell(x, y);
	}

	public void animationBoardInit() {
		if (introStarted)
			return;
		introStarted = true;
		phase = Phase.INTRO;
		for (int x = 0; x < board.col; x++)
			for (int y = 0; y < board.row; y++) {
				SquareUI u = cells[x][y];
				if (u == null)
					continue;
				// Each piece starts one board height up. The bottom-left cell lands first: on a
				// 9x9 board the top-right cell (8, 0) waits 0.03 * 16 = 0.48 s.
				u.setY(u.getY() + getHeight());
				move(u, Actions.sequence(Actions.delay(0.03f * (x + board.row - 1 - y)),
						Actions.moveTo(px(x), py(y), 0.4f, Interpolation.swingOut)));
			}
	}

	public void pauseGame() {
		paused = true;
		clearHint();
		select(null);
	}

	public void resumeGame() {
		paused = false;
	}

	/** Time is up or the last move was made: the board settles, then reports finishState once. */
	public void finishGame() {
		finishRequested = true;
	}

	/** After extra moves or time were bought: the board takes moves again. */
	public void allowContinueGame() {
		finishRequested = false;
		finishFired = false;
		// CLEAR makes the next still frame run a fall and then settle() again.
		if (phase == Phase.FINISHED)
			phase = Phase.CLEAR;
	}

	public boolean isReady() {
		return phase == Phase.IDLE && !paused && !finishRequested && autoMoves == NO_AUTO && boosterTypes.isEmpty();
	}

	public Coord getCoordFromPosition(float x, float y) {
		// Math.floor keeps points left of or above the board at -1 rather than 0, so isInBoard
		// rejects them. With 9 rows, y = 10 gives floor 0, which is row 8, the bottom.
		return new Coord((int) Math.floor(x / SIZE), board.row - 1 - (int) Math.floor(y / SIZE));
	}

	/** A booster from the booster bar, already paid: it acts as soon as the board is still. */
	public void applyBooster(Coord coord, Booster booster) {
		boosterCoords.add(coord);
		boosterTypes.add(booster);
	}

	public void displayTargetComplete() {
		SoundManager.getInstance().playEffect(SoundType.CookieTime1);
		for (int x = 0; x < board.col; x++)
			for (int y = 0; y < board.row; y++)
				if (cells[x][y] != null)
					Utils.addActionZoomInOut(cells[x][y], 0.15f, 0.15f, 1);
	}

	/** The level is won: the remaining moves or time are played out, then finishState. */
	public void finishAndAutoMove(int number) {
		// Once finishState has fired, a late call does not restart auto play. A negative count
		// becomes 0.
		if (!finishFired)
			autoMoves = Math.max(number, 0);
	}
	//</editor-fold>

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Every point inside answers with the board itself, so pieces and effects never take
		// touches: all input goes through the listener above.
		if ((touchable && getTouchable() != Touchable.enabled) || !isVisible())
			return null;
		return x >= 0 && y >= 0 && x < getWidth() && y < getHeight() ? this : null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Pieces enter from above the board: only the board's own area is drawn.
		batch.flush();
		if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
			super.draw(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
	}

	@Override
	public void act(float delta) {
		// While paused, actions stop too, so animations freeze mid-way.
		if (paused)
			return;
		super.act(delta);
		// A step runs only when no counted animation or tracked effect is left.
		if (busy())
			return;
		switch (phase) {
			case INTRO:
				// The intro ends with a fall, which fills the empty cells and checks for matches.
				gameEvent.boardInitFinish();
				startFall();
				break;
			case CLEAR:
				startFall();
				break;
			case FALL:
				afterFall();
				break;
			case IDLE:
				if (finishRequested || autoMoves != NO_AUTO || !boosterTypes.isEmpty())
					settle();
				else
					idle(delta);
				break;
			default:
				break;
		}
	}

	private boolean busy() {
		// Walked from the back so removal keeps the remaining indices valid. An effect counts
		// until it leaves its parent.
		for (int i = effects.size - 1; i >= 0; i--)
			if (!effects.get(i).hasParent())
				effects.removeIndex(i);
		return pending > 0 || effects.size > 0;
	}

	//<editor-fold desc="The player's move">
	private boolean touchCell(float x, float y) {
		if (!isReady())
			return false;
		clearHint();
		// A help step without a swap closes on any touch, and that touch does nothing else.
		if (help != null && helpMove == null) {
			closeHelp();
			return false;
		}
		Coord c = getCoordFromPosition(x, y);
		if (!board.isInBoard(c.x, c.y) || !squares[c.x][c.y].isCanSelect()) {
			select(null);
			return false;
		}
		// A second touch on a side neighbour (distance 1) swaps; any other touch moves the
		// selection.
		if (selected != null && Math.abs(selected.x - c.x) + Math.abs(selected.y - c.y) == 1) {
			Coord from = selected;
			select(null);
			trySwap(from, c);
			return false;
		}
		select(c);
		dragFrom = c;
		downX = x;
		downY = y;
		return true;
	}

	private void dragCell(float x, float y) {
		float dx = x - downX, dy = y - downY;
		// A drag swaps once it passes half a cell, 37 px, along either axis.
		if (dragFrom == null || !isReady() || Math.max(Math.abs(dx), Math.abs(dy)) < SIZE / 2)
			return;
		Coord from = dragFrom;
		Coord to = Math.abs(dx) > Math.abs(dy) ? new Coord(from.x + (int) Math.signum(dx), from.y)
				: new Coord(from.x, from.y - (int) Math.signum(dy));
		dragFrom = null;
		select(null);
		trySwap(from, to);
	}

	private void select(Coord c) {
		if (selected != null && cells[selected.x][selected.y] != null)
			cells[selected.x][selected.y].setScale(1);
		selected = c;
		if (c != null && cells[c.x][c.y] != null)
			cells[c.x][c.y].setScale(1.15f);
	}

	private void trySwap(final Coord a, final Coord b) {
		if (!board.isInBoard(b.x, b.y) || !board.isCanSwap(a, b) || cells[a.x][a.y] == null || cells[b.x][b.y] == null)
			return;
		// During a help step, only the two cells it names may be swapped.
		if (helpMove != null && !(helpMove.subList(0, 2).contains(a) && helpMove.subList(0, 2).contains(b)))
			return;
		SquareUI ua = cells[a.x][a.y], ub = cells[b.x][b.y];
		// SWAP blocks isReady() and act() until the swap animation calls back.
		phase = Phase.SWAP;
		// An empty result turns the swap down: the pieces swing back, and the callback settles the
		// board without using a move.
		if (board.trySwap(a, b).isEmpty()) {
			SoundManager.getInstance().playEffect(SoundType.WrongSwap);
			ua.swapFailEffect(ub, Actions.run(new Runnable() {
				@Override
				public void run() {
					settle();
				}
			}));
			return;
		}
		closeHelp();
		// Model and view are swapped before the animation so both agree while it runs.
		board.swap(a.x, a.y, b.x, b.y);
		cells[a.x][a.y] = ub;
		cells[b.x][b.y] = ua;
		ua.swapPosition(ub, Actions.run(new Runnable() {
			@Override
			public void run() {
				// Every move starts its score multiplier at 1.
				combo = 1;
				gameEvent.decreaseMove(true);
				resolveSwap(a, b);
			}
		}));
	}

	/** a held the moved piece, which is now at b. Two specials, or a Super and a piece, go off together. */
	private void resolveSwap(Coord a, Coord b) {
		Square sa = squares[a.x][a.y], sb = squares[b.x][b.y];
		boolean superA = sa.equals(Type.icon_special), superB = sb.equals(Type.icon_special);
		if ((superA && Board.isNormalCell(sb.getType())) || (superB && Board.isNormalCell(sa.getType()))) {
			Coord sup = superB ? b : a, other = superB ? a : b;
			Square so = squares[other.x][other.y];
			Type colour = so.getType();
			int level = so.nLevel;
			// Cleared quietly first, so the Super's own fire does not start a random colour clear.
			quiet(sup);
			if (colour == Type.icon_special) {
				// Super with Super: every piece goes.
				quiet(other);
				SoundManager.getInstance().playEffect(SoundType.ColorPop);
				special(sup.x, sup.y, null);
				special(other.x, other.y, null);
				for (int x = 0; x < board.col; x++)
					for (int y = 0; y < board.row; y++)
						hit(x, y, RANDOM, true);
			} else if (level == THUNDER) {
				// Super with Thunder, the surprise blast: every piece of its colour blows up.
				quiet(other);
				SoundManager.getInstance().playEffect(SoundType.Explostion);
				// With the board as callback, each flash also blasts the 3x3 around it through
				// processSquare.
				special(other.x, other.y, this);
				for (int x = 0; x < board.col; x++)
					for (int y = 0; y < board.row; y++)
						if (squares[x][y].equals(colour))
							special(x, y, this);
			} else {
				colourClear(colour, sup.x, sup.y);
			}
			phase = Phase.CLEAR;
			return;
		}
		if (sa.nLevel >= 2 && sb.nLevel >= 2) {
			Type type = sb.getType();
			int la = sa.nLevel, lb = sb.nLevel;
			quiet(a);
			quiet(b);
			if (la != lb) {
				// Thunder with Boom: the powerful blast, two rows and two columns wide.
				addEffect(new ThunderBoomEffect(b, type, board.col, board.row, this, null));
			} else if (la == THUNDER) {
				thunder(b.x, b.y, type, true);
				thunder(b.x, b.y, type, false);
			} else {
				boom(a.x, a.y);
				boom(b.x, b.y);
			}
			phase = Phase.CLEAR;
			return;
		}
		// a and b are passed so a special made by this match lands where the swap put a piece.
		clearMatches(board.check(), a, b);
	}

	/** Clears a special of a combination without its own effect. */
	private void quiet(Coord c) {
		Type type = squares[c.x][c.y].getType();
		addScore(destroy(c.x, c.y, RANDOM, false), c.x, c.y, type);
	}
	//</editor-fold>

	//<editor-fold desc="Clearing">
	private void clearMatches(MultipleMatch matches, Coord a, Coord b) {
		// Cells already handled this pass. Insertion order keeps the neighbour scan in the order
		// of clearing.
		Set<Coord> done = new LinkedHashSet<Coord>();
		for (Match m : matches) {
			boolean horizontal = m.get(0).y == m.get(1).y;
			boolean fresh = true;
			for (Coord c : m)
				fresh &= !done.contains(c);
			int kind = fresh ? specialKind(m) : 0;
			Coord at = kind == 0 ? null : specialCell(m, a, b);
			if (at != null) {
				makeSpecial(at, kind);
				// Added to done so the new special is not hit by its own match.
				done.add(at);
			}
			// For example, 3 pieces at combo 2 score 3 * 20 * 2 = 120. A Power booster or a type 5
			// cell doubles this once, to 240.
			int score = m.size() * POINT * combo;
			for (Coord c : m)
				if (squares[c.x][c.y].booster == Booster.Power || squares[c.x][c.y].cellTypeLevel == 5) {
					score *= 2;
					break;
				}
			Coord mid = m.getMidSquare();
			addScore(score, mid.x, mid.y, squares[mid.x][mid.y].getType());
			for (Coord c : m)
				if (done.add(c))
					hit(c.x, c.y, horizontal ? HORIZONTAL : VERTICAL, false);
		}
		// A match also breaks the lockers, ice and mice next to it.
		Set<Coord> near = new LinkedHashSet<Coord>();
		for (Coord c : done)
			for (int i = 0; i < 4; i++) {
				Coord n = new Coord(c.x + (i == 0 ? 1 : i == 1 ? -1 : 0), c.y + (i == 2 ? 1 : i == 3 ? -1 : 0));
				// Cells cleared by the match itself are not hit a second time as neighbours.
				if (board.isInBoard(n.x, n.y) && !done.contains(n)
						&& (squares[n.x][n.y].isNeighborType() || squares[n.x][n.y].isMonster()))
					near.add(n);
			}
		for (Coord n : near)
			hit(n.x, n.y, RANDOM, true);
		if (!matches.isEmpty())
			SoundManager.getInstance().playEffect(combo > 1 ? SoundType.Good : SoundType.Match);
		phase = Phase.CLEAR;
	}

	/** A straight run of 5 makes a Super, an L or T a Boom, a run of 4 a Thunder. */
	private int specialKind(Match m) {
		boolean horizontal = m.get(0).y == m.get(1).y;
		int line = 0;
		for (Coord c : m)
			if (horizontal ? c.y == m.get(0).y : c.x == m.get(0).x)
				line++;
		// A line of 5 wins over the L/T shape. A plain run of 3 gives 0, so no special is made.
		return line >= 5 ? SUPER : !m.isLine() ? BOOM : line == 4 ? THUNDER : 0;
	}

	/** Where the swap landed, else the middle of the match, else any plain free piece of it. */
	private Coord specialCell(Match m, Coord a, Coord b) {
		ArrayList<Coord> order = new ArrayList<Coord>();
		// b first: after the swap, b holds the moved piece.
		if (b != null)
			order.add(b);
		if (a != null)
			order.add(a);
		order.add(m.getMidSquare());
		order.addAll(m);
		for (Coord c : order) {
			Square s = squares[c.x][c.y];
			// Only a plain, unblocked, level-1 piece of the match can turn special. If none
			// qualifies, null means no special is made.
			if (m.isMatched(c) && s.nLevel == 1 && !s.isBlock && Board.isNormalCell(s.getType()) && !s.equals(Type.icon_special))
				return c;
		}
		return null;
	}

	private void makeSpecial(Coord c, int kind) {
		Square s = squares[c.x][c.y];
		if (kind == SUPER) {
			s.setType(Type.icon_special);
			s.booster = Booster.None;
		} else {
			s.nLevel = kind;
		}
		if (cells[c.x][c.y] != null)
			cells[c.x][c.y].remove();
		cells[c.x][c.y] = newCell(c.x, c.y);
		Utils.addActionZoomInOut(cells[c.x][c.y], 0.3f, 0.15f, 1);
		SoundManager.getInstance().playEffect(SoundType.CreateSpecial);
	}

	@Override
	public void processSquare(int x, int y) {
		hit(x, y, RANDOM, true);
	}

	/**
	 * One hit on a cell: ice, then a chain, then a locker lose a level; a mouse dies; a piece is
	 * cleared. Keys, gifts and stars only leave at the bottom.
	 */
	private void hit(int x, int y, int dir, boolean score) {
		if (!board.isInBoard(x, y))
			return;
		Square s = squares[x][y];
		SquareUI u = cells[x][y];
		if (u == null || s.isEmpty() || s.equals(Type.Hole))
			return;
		// A hit takes away one layer only: ice first, then chain, then a locker level.
		if (s.nIceLevel > 0) {
			s.nIceLevel--;
			// The cell stays blocked while a chain is left under the ice.
			s.isBlock = s.nIceLevel > 0 || s.nChainLevel > 0;
			breaker(x, y, "breaker_ice", SoundType.IceBreaker);
			u.updateIceImage(s);
		} else if (s.nChainLevel > 0) {
			s.nChainLevel--;
			s.isBlock = s.nChainLevel > 0;
			breaker(x, y, "breaker_chain", SoundType.ChocolateBreaker);
			if (s.nChainLevel == 0)
				gameEvent.removeChain(u);
			else
				u.updateChainImage(s);
		} else if (s.equals(Type.locker)) {
			breaker(x, y, "breaker_lock", SoundType.LockBreaker);
			if (--s.nLockerLevel > 0) {
				u.updateIconImage(s);
			} else {
				board.del(x, y);
				cells[x][y] = null;
				vanish(u);
			}
		} else if (s.isMonster()) {
			board.del(x, y);
			cells[x][y] = null;
			gameEvent.killMonster(u);
		} else if (s.equals(Type.box2)) {
			SoundManager.getInstance().playEffect(SoundType.ChocolateBreaker);
			board.del(x, y);
			cells[x][y] = null;
			vanish(u);
		} else if (Board.isNormalCell(s.getType())) {
			Type type = s.getType();
			int points = destroy(x, y, dir, true);
			if (score)
				addScore(points, x, y, type);
		}
	}

	/** Clears a piece: its backplane, its booster, a Puzzle target; returns its points. */
	private int destroy(int x, int y, int dir, boolean fire) {
		Square s = squares[x][y];
		SquareUI u = cells[x][y];
		Type type = s.getType();
		Booster booster = s.booster;
		// Read before board.del, which empties the square.
		int level = s.nLevel;
		boolean x2 = booster == Booster.Power || s.cellTypeLevel == 5;
		stepPlane(x, y);
		board.del(x, y);
		cells[x][y] = null;
		gameEvent.deleteCell(u, type);
		// A piece counted for a collect target flies to the target instead of vanishing. Its
		// double flag goes with it.
		if (board.lstCollectType != null && board.lstCollectType.contains(type)) {
			gameEvent.collectType(u, type, x2);
		} else {
			if (x2)
				u.createX2Icon();
			vanish(u);
		}
		if (booster == Booster.Time) {
			gameEvent.changeTime(getX() + px(x), getY() + py(y), 5);
		} else if (booster == Booster.Coin) {
			GalraVoGame.prefs.increaseCoin(LevelInfo.TargetMode.getValueInt(board._lvInfo.mode), 1);
			GalraVoGame.prefs.flush();
			gameEvent.collectCoin(px(x), py(y));
		}
		// fire is false for quiet(), so a special cleared in a combination does not set off its
		// own effect.
		if (fire) {
			if (type == Type.icon_special) {
				// null when no plain colour is left; the Super then clears nothing else.
				Type colour = randomColour();
				if (colour != null)
					colourClear(colour, x, y);
			} else if (level == THUNDER) {
				// A Thunder fires along its match; one hit without a direction picks either way.
				thunder(x, y, type, dir == HORIZONTAL || (dir == RANDOM && MathUtils.randomBoolean()));
			} else if (level == BOOM) {
				boom(x, y);
			}
			if (booster == Booster.ThunderH)
				cookieRow(y);
			else if (booster == Booster.ThunderV)
				cookieColumn(x, y);
			else if (booster == Booster.Boom)
				boom(x, y);
			else if (booster == Booster.Special)
				colourClear(type, x, y);
		}
		// For example, combo 3 on a Power piece gives 20 * 3 * 2 = 120.
		return POINT * combo * (x2 ? 2 : 1);
	}

	/** A backplane under a cleared piece loses a level; the stage is told once per level. */
	private void stepPlane(int x, int y) {
		Square s = squares[x][y];
		if (s.cellTypeLevel != 1 && s.cellTypeLevel != 2)
			return;
		s.cellTypeLevel--;
		// Both counters fall once per level, so a level-2 backplane counts twice.
		board.nCellTypeInBoard--;
		board._lvInfo.nTargetCellType--;
		SquareBgUI plane = planes[x][y];
		if (s.cellTypeLevel == 0) {
			planes[x][y] = null;
			gameEvent.removeCellType(plane);
			plane.remove();
		} else {
			// A copy of the lost level flies to the target while the plane shows the level below.
			SquareBgUI gone = new SquareBgUI(Assets.atIcon.findRegion("icon_ice" + (s.cellTypeLevel + 1)));
			gone.setBounds(px(x), py(y), SIZE, SIZE);
			gameEvent.removeCellType(gone);
			plane.setImage(Assets.atIcon.findRegion("icon_ice" + s.cellTypeLevel));
		}
	}

	private void addScore(int points, int x, int y, Type type) {
		float cx = px(x) + SIZE / 2, cy = py(y) + SIZE / 2;
		// Pieces that are not normal cells use Type1's font.
		String font = "fonts/" + (Board.isNormalCell(type) ? type : Type.Type1) + ".fnt";
		final FloatingScore label = new FloatingScore("" + points, GalraVoGame.assets.get(font, BitmapFont.class));
		label.setPosition(cx, cy);
		addActor(label);
		Utils.addActionFloatingScore(label, Actions.run(new Runnable() {
			@Override
			public void run() {
				label.remove();
			}
		}));
		// Converted to stage coordinates by adding the board's position.
		gameEvent.changeScore(getX() + cx, getY() + cy, points);
	}

	private void breaker(int x, int y, String shards, SoundType sound) {
		SoundManager.getInstance().playEffect(sound);
		Array<TextureAtlas.AtlasRegion> regions = Assets.atEffect.findRegions(shards);
		// Without shard regions, only the sound plays.
		if (regions.size == 0)
			return;
		BreakerEffect effect = new BreakerEffect(regions);
		effect.setPosition(px(x) + SIZE / 4, py(y) + SIZE / 4);
		addActor(effect);
	}
	//</editor-fold>

	//<editor-fold desc="Effects">
	private void addEffect(Actor effect) {
		// Tracked effects block the next step until they remove themselves.
		effects.add(effect);
		addActor(effect);
	}

	private void centre(Actor effect, int x, int y) {
		effect.setPosition(px(x) + (SIZE - effect.getWidth()) / 2, py(y) + (SIZE - effect.getHeight()) / 2);
	}

	private void boom(int x, int y) {
		SoundManager.getInstance().playEffect(SoundType.Explostion);
		BoomEffect effect = new BoomEffect(Assets.atEffect.createSprites("boom"), new Coord(x, y), this, null);
		centre(effect, x, y);
		addEffect(effect);
	}

	private void thunder(int x, int y, Type type, boolean horizontal) {
		SoundManager.getInstance().playEffect(SoundType.Thunder);
		addEffect(horizontal ? new ThunderHEffect2(new Coord(x, y), type, board.col, board.row, this, DONE)
				: new ThunderVEffect2(new Coord(x, y), type, board.row, this, DONE));
	}

	/** The thunder booster's runner along the whole row. */
	private void cookieRow(int y) {
		SoundManager.getInstance().playEffect(SoundType.Thunder);
		hit(0, y, RANDOM, true);
		addEffect(new ThunderHEffect(new Coord(0, y), board.col, board.row, this, null));
	}

	private void cookieColumn(int x, int y) {
		SoundManager.getInstance().playEffect(SoundType.Thunder);
		addEffect(new ThunderVEffect(new Coord(x, y), board.col, board.row, this, null));
	}

	/** The Super's flash at (x, y); with a callback it also blasts the 3x3 around. */
	private void special(int x, int y, IActivityRequestHandler.IEffect callBack) {
		SpecialEffect effect = new SpecialEffect(Assets.atEffect.createSprites("special_effect"), new Coord(x, y), null,
				callBack != null ? callBack : (i, j) -> {
				}, null);
		centre(effect, x, y);
		addEffect(effect);
	}

	/** Every piece of one colour goes. */
	private void colourClear(Type colour, int x, int y) {
		SoundManager.getInstance().playEffect(SoundType.ColorPop);
		special(x, y, null);
		for (int i = 0; i < board.col; i++)
			for (int j = 0; j < board.row; j++)
				if (squares[i][j].equals(colour))
					hit(i, j, RANDOM, true);
	}

	private Type randomColour() {
		ArrayList<Type> colours = new ArrayList<Type>();
		for (int x = 0; x < board.col; x++)
			for (int y = 0; y < board.row; y++)
				if (Board.isNormalCell(squares[x][y].getType()) && !squares[x][y].equals(Type.icon_special))
					colours.add(squares[x][y].getType());
		return colours.isEmpty() ? null : colours.get(MathUtils.random(colours.size() - 1));
	}
	//</editor-fold>

	//<editor-fold desc="Falling, refilling, collecting">
	private void startFall() {
		// Fills mustFall, mPath and isFill on each square for this fall.
		board.calcFallMovements();
		SquareUI[][] next = new SquareUI[board.col][board.row];
		int[] fresh = new int[board.col];
		for (int x = 0; x < board.col; x++)
			for (int y = board.row - 1; y >= 0; y--) {
				Square s = squares[x][y];
				if (!s.mustFall) {
					next[x][y] = hasPiece(x, y) ? cells[x][y] : null;
					continue;
				}
				Coord from = s.mPath.get(0);
				SquareUI u;
				float fromY = from.y;
				if (s.isFill) {
					u = newCell(x, y);
					// New pieces of a column queue up above the board, one cell apart.
					fromY = -1 - fresh[from.x]++;
					if (s.isMonster())
						SoundManager.getInstance().playEffect(SoundType.MouseAppear);
				} else {
					u = cells[from.x][from.y];
				}
				next[x][y] = u;
				// For a piece already on the board, this equals py(from.y). For fromY -1, it is
				// py(0) + 74, one cell above the top.
				u.setPosition(px(from.x), py(0) + (-fromY) * SIZE);
				SequenceAction seq = Actions.sequence();
				float lastX = from.x, lastY = fromY;
				for (int k = 1; k < s.mPath.size(); k++) {
					Coord c = s.mPath.get(k);
					// 0.08 s per cell along the longer axis of each path step.
					seq.addAction(Actions.moveTo(px(c.x), py(c.y), 0.08f * Math.max(Math.abs(c.x - lastX), Math.abs(c.y - lastY))));
					lastX = c.x;
					lastY = c.y;
				}
				move(u, seq);
			}
		for (int x = 0; x < board.col; x++)
			System.arraycopy(next[x], 0, cells[x], 0, board.row);
		phase = Phase.FALL;
	}

	private void afterFall() {
		board.endAnimation();
		// A collected piece leaves a gap, so another fall comes before any match is checked.
		if (collectBottom()) {
			phase = Phase.CLEAR;
			return;
		}
		MultipleMatch matches = board.check();
		if (matches.isEmpty()) {
			settle();
			return;
		}
		// Cascades raise the multiplier: the first one reports 1.
		combo++;
		gameEvent.achieveMultiplier(combo - 1);
		clearMatches(matches, null, null);
	}

	/** Gifts, Cookie Stars and keys leave the board at the bottom of their column. */
	private boolean collectBottom() {
		boolean any = false;
		for (int x = 0; x < board.col; x++) {
			int y = board.row - 1;
			// Only the lowest non-hole cell of a column can leave, one piece per column per pass.
			while (y >= 0 && squares[x][y].equals(Type.Hole))
				y--;
			if (y < 0 || cells[x][y] == null)
				continue;
			Square s = squares[x][y];
			Type type = s.getType();
			if (!s.isFallType() && type != Type.fall1 && type != Type.fall2)
				continue;
			SquareUI u = cells[x][y];
			board.del(x, y);
			cells[x][y] = null;
			if (type == Type.CookieStar)
				board._lvInfo.nCollectStar++;
			if (board.lstCollectType != null && board.lstCollectType.contains(type))
				gameEvent.collectType(u, type, false);
			else
				gameEvent.collectFall(u, type);
			any = true;
		}
		return any;
	}
	//</editor-fold>

	//<editor-fold desc="Between moves">
	/** The board is still: queued boosters, auto moves, the end, a reshuffle, or the next move. */
	private void settle() {
		if (!boosterTypes.isEmpty()) {
			combo = 1;
			clearHint();
			// The two lists stay parallel. Boosters fire in the order they were bought, all in one
			// step.
			while (!boosterTypes.isEmpty())
				fireBooster(boosterCoords.remove(0), boosterTypes.remove(0));
			phase = Phase.CLEAR;
			return;
		}
		if (autoMoves >= 0) {
			autoMove(autoMoves);
			return;
		}
		// Remaining specials keep going off, one settle at a time, until none are left; only then
		// is the finish reported.
		if (autoMoves == AUTO_FIRING) {
			if (board.isRemainEffect()) {
				combo = 1;
				fireRemaining();
				phase = Phase.CLEAR;
				return;
			}
			autoMoves = NO_AUTO;
			finishRequested = true;
		}
		if (finishRequested) {
			finishRequested = false;
			// finishFired stops finishAndAutoMove from restarting play after the report.
			finishFired = true;
			phase = Phase.FINISHED;
			gameEvent.finishState();
			return;
		}
		// The shuffle runs only when no move is left. If it finds no playable order, the level
		// fails.
		if (board.fullSolutions().isEmpty() && !shuffle()) {
			finishFired = true;
			phase = Phase.FINISHED;
			gameEvent.refreshFail();
			return;
		}
		phase = Phase.IDLE;
		idleTime = 0;
		showHelp();
	}

	/** The tutorial of levels 1-6, 8 and 9: the cells to play over a veil, with their instruction. */
	private void showHelp() {
		LevelInfo info = board._lvInfo;
		if (help != null || !info.bDisplayHelp || info.lstHelp == null || info.nHelpIndex >= info.lstHelp.size() || getStage() == null)
			return;
		helpMove = info.lstHelp.get(info.nHelpIndex);
		Coord pos = info.lstPos.get(info.nHelpIndex);
		help = Utils.createHelpDialog(pos.x, pos.y, info.lstInstruction.get(info.nHelpIndex));
		// The dialog lets touches through to the board.
		help.setTouchable(Touchable.disabled);
		for (Coord c : helpMove)
			if (board.isInBoard(c.x, c.y) && hasPiece(c.x, c.y)) {
				SquareUI copy = new SquareUI(squares[c.x][c.y]);
				// The dialog lives on the stage, so the copies are placed in stage coordinates.
				Vector2 p = localToStageCoordinates(new Vector2(px(c.x), py(c.y)));
				copy.setPosition(p.x, p.y);
				help.addActorAt(1, copy);
			}
		// A step that only points at a cell, or asks for a swap this board cannot make, closes on a touch.
		if (info.bDirection || helpMove.size() < 2 || board.trySwap(helpMove.get(0), helpMove.get(1)).isEmpty())
			helpMove = null;
		getStage().addActor(help);
	}

	private void closeHelp() {
		if (help == null)
			return;
		help.remove();
		help = null;
		helpMove = null;
		board._lvInfo.nHelpIndex++;
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		// A help dialog on the stage goes when the board leaves it.
		if (stage == null && help != null)
			help.remove();
	}

	private void fireBooster(Coord c, Booster booster) {
		if (booster == Booster.Hammer) {
			SoundManager.getInstance().playEffect(SoundType.Hammer);
			hit(c.x, c.y, RANDOM, true);
		} else if (booster == Booster.Boom) {
			boom(c.x, c.y);
		} else if (booster == Booster.ThunderH) {
			cookieRow(c.y);
		}
	}

	/** Plays out the remaining moves or time, one step each, then lets the board go off. */
	private void autoMove(int steps) {
		// Set first, so the next settle() fires the remaining specials instead of starting auto
		// play again.
		autoMoves = AUTO_FIRING;
		phase = Phase.AUTO;
		SequenceAction seq = Actions.sequence();
		// With no steps left, the clock is still set to zero.
		if (steps == 0)
			seq.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					gameEvent.resetTimeToZero();
				}
			}));
		for (int i = 0; i < steps; i++) {
			seq.addAction(Actions.delay(0.2f));
			seq.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					gameEvent.resetTimeToZero();
					gameEvent.decreaseMove(false);
					// Asked first because randomToSpecialEffect loops until it finds a piece.
					Coord c = canBeSpecial() ? board.randomToSpecialEffect() : null;
					if (c != null && !squares[c.x][c.y].equals(Type.icon_special))
						makeSpecial(c, MathUtils.random(THUNDER, BOOM));
				}
			}));
		}
		seq.addAction(Actions.delay(0.3f));
		seq.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				phase = Phase.CLEAR;
			}
		}));
		// Counted through move(), so AUTO ends only when the last run sets CLEAR.
		move(this, seq);
	}

	/** randomToSpecialEffect loops until it finds such a piece. */
	private boolean canBeSpecial() {
		for (int x = 0; x < board.col; x++)
			for (int y = 0; y < board.row; y++) {
				Square s = squares[x][y];
				if (Board.isNormalCell(s.getType()) && s.nLevel == 1 && !s.isBlock && !s.isRandomSpecial)
					return true;
			}
		return false;
	}

	private void fireRemaining() {
		for (int x = 0; x < board.col; x++)
			for (int y = 0; y < board.row; y++)
				if (squares[x][y].nLevel > 1 || squares[x][y].equals(Type.icon_special))
					hit(x, y, RANDOM, true);
	}

	/** No move left: the free pieces are mixed until the board has a move and no match. */
	private boolean shuffle() {
		ArrayList<Coord> free = new ArrayList<Coord>();
		for (int x = 0; x < board.col; x++)
			for (int y = 0; y < board.row; y++)
				if (squares[x][y].isCanSelect() && Board.isNormalCell(squares[x][y].getType()) && cells[x][y] != null)
					free.add(new Coord(x, y));
		boolean done = false;
		// Up to 30 tries. With fewer than two free pieces, nothing moves and the result is false.
		for (int tries = 0; tries < 30 && !done && free.size() > 1; tries++) {
			for (int i = free.size() - 1; i > 0; i--) {
				// random(i) is inclusive, so each piece may stay where it is: a Fisher-Yates
				// shuffle.
				Coord a = free.get(i), b = free.get(MathUtils.random(i));
				board.swap(a.x, a.y, b.x, b.y);
				SquareUI u = cells[a.x][a.y];
				cells[a.x][a.y] = cells[b.x][b.y];
				cells[b.x][b.y] = u;
			}
			// A shuffle is kept only if it has no ready match and at least one move.
			done = board.check().isEmpty() && !board.fullSolutions().isEmpty();
		}
		// The pieces glide to their new cells even when no good order was found.
		for (Coord c : free)
			move(cells[c.x][c.y], Actions.moveTo(px(c.x), py(c.y), 0.4f, Interpolation.pow2));
		return done;
	}

	private void idle(float delta) {
		idleTime += delta;
		// Hints come after 5 s without a touch, and never while a help step is shown.
		if (idleTime < 5 || help != null)
			return;
		clearHint();
		for (Coord c : board.solutions()) {
			SquareUI u = cells[c.x][c.y];
			if (u != null) {
				u.addAction(Utils.createHintAction(0.6f, 3));
				hinted.add(u);
			}
		}
	}

	private void clearHint() {
		for (Actor u : hinted) {
			// Stopping the hint can leave a piece turned or faded, so both are restored.
			u.clearActions();
			u.setRotation(0);
			u.getColor().a = 1;
		}
		hinted.clear();
		idleTime = 0;
	}
	//</editor-fold>

	//<editor-fold desc="Helpers">
	private float px(int x) {
		return x * SIZE;
	}

	private float py(int y) {
		return (board.row - 1 - y) * SIZE;
	}

	private boolean hasPiece(int x, int y) {
		return !squares[x][y].isEmpty() && !squares[x][y].equals(Type.Hole);
	}

	private SquareUI newCell(int x, int y) {
		SquareUI u = new SquareUI(squares[x][y]);
		u.setPosition(px(x), py(y));
		addActor(u);
		return u;
	}

	/** Runs an animation the next step waits for. */
	private void move(Actor actor, com.badlogic.gdx.scenes.scene2d.Action action) {
		// Every counted animation must end with the decrement, or the board never takes another
		// step.
		pending++;
		actor.addAction(Actions.sequence(action, Actions.run(new Runnable() {
			@Override
			public void run() {
				pending--;
			}
		})));
	}

	private void vanish(final SquareUI u) {
		pending++;
		// A vanishing piece also holds the next step, and is removed after its 0.2 s shrink.
		u.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				pending--;
				u.remove();
			}
		})));
	}
	//</editor-fold>
}
