package com.galravo.utils;

/**
 * DELTA_TIME_STEP example: at 5 displayed seconds per real second, a 10 s gap closes in 2 s.
 */
public class Constants {
	/** Suffix of every sound and music file under sounds/. */
	public static final String SOUND_EXT = ".ogg";
	/** Displayed seconds per real second that the time bar moves toward the remaining time. */
	public static final float DELTA_TIME_STEP = 5f;
	/** Most mice on the board at once in Challenge. */
	public static final int MAX_MONSTER_IN_BOARD = 3;
	/** false: levels ship as Base64 .asq files; true: as plain .xml. */
	public static final boolean DEBUG_MODE = false;
}
