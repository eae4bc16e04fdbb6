/*
 * Keeps one lazily built Screen per Screens constant in an IntMap keyed by the constant's ordinal,
 * and hands them to the game set by initialize. get and show build a screen on first request and
 * reuse it afterwards; dispose(Screens) drops one so the next request builds a fresh instance.
 * show does nothing until initialize supplies the game, and the no-argument dispose also discards
 * the singleton, so the next getInstance starts with no game.
 */
package com.galravo.managers;

import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.screens.ActionGameScreen;
import com.galravo.screens.ArcadeGameScreen;
import com.galravo.screens.ChallengeGameScreen;
import com.galravo.screens.LevelScreen;
import com.galravo.screens.LoadingScreen;
import com.galravo.screens.MainScreen;
import com.galravo.screens.PuzzleGameScreen;
import com.galravo.screens.QuitScreen;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.IntMap;

import java.util.Iterator;

public final class ScreenManager {
	private static ScreenManager instance;
	private GalraVoGame game;
	private IntMap<Screen> screens;

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	private ScreenManager() {
		screens = new IntMap<Screen>();
	}

	/**
	 * Screens not in the map are ignored, so a repeated call is harmless.
	 */
	public void dispose(Screens screen) {
		if (screens.containsKey(screen.ordinal()) == false)
			return;
		Screen screenToDispose = screens.remove(screen.ordinal());
		screenToDispose.dispose();
	}

	/**
	 * Builds and caches the screen without making it current.
	 */
	public Screen get(Screens screen) {
		if (screens.containsKey(screen.ordinal()) == false)
			screens.put(screen.ordinal(), screen.getScreenInstance());
		return screens.get(screen.ordinal());
	}

	public GalraVoGame getGame() {
		return game;
	}

	public void initialize(GalraVoGame game) {
		this.game = game;
	}

	public void show(Screens screen) {
		// Returns before building anything, so a show before initialize creates no screen.
		if (game == null)
			return;
		if (screens.containsKey(screen.ordinal()) == false)
			screens.put(screen.ordinal(), screen.getScreenInstance());
		this.getGame().setScreen(screens.get(screen.ordinal()));
	}

	public void dispose() {
		Iterator<Screen> it = screens.values();
		while (it.hasNext()) {
			Screen screen = it.next();
			screen.dispose();
		}
		screens.clear();
		// After this getInstance returns a new empty manager, and initialize must run again before
		// show works.
		instance = null;
	}

	public enum Screens {
		LOADING {
			@Override
			public Screen getScreenInstance() {
				return new LoadingScreen();
			}
		},
		MAIN {
			@Override
			public Screen getScreenInstance() {
				return new MainScreen();
			}
		},
		LEVEL {
			@Override
			public Screen getScreenInstance() {
				return new LevelScreen();
			}
		},
		GAME {
			@Override
			public Screen getScreenInstance() {
				return new ActionGameScreen();
			}
		},
		CHALLENGE_GAME {
			@Override
			public Screen getScreenInstance() {
				return new ChallengeGameScreen();
			}
		},
		ARCADE_GAME {
			@Override
			public Screen getScreenInstance() {
				return new ArcadeGameScreen();
			}
		},
		PUZZLE_GAME {
			@Override
			public Screen getScreenInstance() {
				return new PuzzleGameScreen();
			}
		},
		QUIT {
			@Override
			public Screen getScreenInstance() {
				return new QuitScreen();
			}
		};

		public abstract Screen getScreenInstance();
	}
}
