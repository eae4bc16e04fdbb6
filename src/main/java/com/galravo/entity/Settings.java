/*
 * Stores game progress and options in the libGDX Preferences file "Settings". Each value, whatever
 * its type, is written as a Base64-encoded string and decoded and parsed on read. A missing key,
 * or one that cannot be decoded, falls back to the given default. Keys are built from the mode
 * number plus a suffix, and sometimes a level number; for example, setStar(2, 7, 3) writes key
 * "2_Star7". Setters only change the in-memory preferences, and callers must call flush to persist
 * them; setVideoRewardCount is the one setter that flushes by itself.
 */
package com.galravo.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

public class Settings {
	private Preferences prefs;

	public Settings() {
		prefs = Gdx.app.getPreferences("Settings");
	}

	/**
	 * Returns null on any decoding failure, and every getter treats that the same as a missing
	 * key.
	 */
	private String decode(String value) {
		try {
			return Base64Coder.decodeString(value);
		} catch(Exception e) {
			return null;
		}
	}

	private String encode(String value) {
		try {
			return Base64Coder.encodeString(value);
		} catch(Exception e) {
			return null;
		}
	}


	public void activeLevel(int mode, int level) {
		putBoolean(mode + "_Active" + level, true);
	}

	public void flush() {
		prefs.flush();
	}

	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}

	/**
	 * Only decoded text equal to "true", in any case, gives true. Any other decoded text gives
	 * false, not defaultValue.
	 */
	public boolean getBoolean(String name, boolean defaultValue) {
		String value = prefs.getString(name, null);
		if (value != null)
			value = decode(value);
		if (value != null)
			return value.equalsIgnoreCase("true");
		return defaultValue;
	}

	public int getCatched(int mode) {
		return getInteger(mode + "_Catched", 0);
	}

	public int getCoin(int mode) {
		return getInteger(mode + "_Coin");
	}

	public int getCurrentLevel(int mode) {
		return getInteger(mode + "_CurrentLevel", 1);
	}

	public int getCurrentMode() {
		return getInteger("CurrentMode");
	}

	public int getCurrentScore(int mode) {
		return getInteger(mode + "_CurrentScore");
	}

	public float getFloat(String name) {
		return getFloat(name, 0);
	}

	public float getFloat(String name, float defaultValue) {
		String value = prefs.getString(name, null);
		if (value != null)
			value = decode(value);
		// Unlike getInteger, decoded text is parsed here without a format check, so text that is
		// not a number throws NumberFormatException to the caller.
		if (value != null)
			return Float.parseFloat(value);
		return defaultValue;
	}

	public int getInteger(String name) {
		return getInteger(name, 0);
	}

	public int getInteger(String name, int defaultValue) {
		String value = prefs.getString(name, null);
		if (value != null)
			value = decode(value);
		// The "\\d+" check accepts digits only, so a stored negative value such as -5 reads back
		// as defaultValue. A digit string beyond the int range, such as 3000000000, passes the
		// check and then throws in parseInt.
		if (value != null && value.matches("\\d+"))
			return Integer.parseInt(value);
		return defaultValue;
	}

	public long getLong(String name, long defaultValue) {
		String value = prefs.getString(name, null);
		if (value != null)
			value = decode(value);
		if (value != null && value.matches("\\d+"))
			return Long.parseLong(value);
		return defaultValue;
	}

	public int getScore(int mode) {
		// For example, getScore(3) reads "3_Score" and getScore(3, 12) reads "3_Score12".
		return getInteger(""+ mode + "_Score");
	}

	public int getScore(int mode, int level) {
		return getInteger(""+ mode + "_Score" + level);
	}

	public int getStar(int mode) {
		return getInteger("" + mode + "_Star");
	}

	public int getStar(int mode, int level) {
		return getInteger("" + mode + "_Star" + level);
	}

	public String getString(String name) {
		return getString(name, "");
	}

	public String getString(String name, String defaultValue) {
		String value = prefs.getString(name, null);
		if (value != null)
			value = decode(value);
		if (value == null)
			return defaultValue;
		return value;
	}

	/**
	 * Reads, adds and writes back without flushing. A missing coin value counts as 0, so
	 * increaseCoin(1, 5) on a fresh store returns 5.
	 */
	public int increaseCoin(int mode, int coin) {
		int total = getInteger(mode + "_Coin") + coin;
		putInteger(mode + "_Coin", total);		
		return total;
	}

	public boolean isLevelActive(int mode, int level) {
		return getBoolean(mode + "_Active" + level);
	}

	/**
	 * Modes 2 and 3 are the level-based ones, and they match the two modes to which getMaxLevel
	 * gives more than one level.
	 */
	public static boolean isLevelMode(int mode) {
		return mode == 3 || mode == 2;
	}

	public static int getMaxLevel(int mode) {
		if(mode == 3)
			return 140;
		if(mode == 2)
			return 112;
		return 1;
	}

	/**
	 * Every put method stores an encoded string, so that the decode step in the matching getter
	 * applies.
	 */
	public void putBoolean(String name, boolean value) {
		prefs.putString(name, encode(Boolean.toString(value)));
	}

	public void putFloat(String name, float value) {
		prefs.putString(name, encode(Float.toString(value)));
	}

	public void putInteger(String name, int value) {
		prefs.putString(name, encode(Integer.toString(value)));
	}

	public void putLong(String name, long value) {
		prefs.putString(name, encode(Long.toString(value)));
	}

	/**
	 * A null value is stored as the empty string, so getString later returns "" and not its
	 * default.
	 */
	public void putString(String name, String value) {
		if (value == null) value = "";
		prefs.putString(name, encode(value));
	}

	public void resetCoin(int mode) {
		putInteger(mode + "_Coin", 0);
	}

	public void setCatched(int mode, int catched) {
		putInteger(mode + "_Catched", catched);
	}

	public void setCoin(int mode, int coin) {
		putInteger(mode + "_Coin", coin);
	}

	public void setCurrentLevel(int mode, int level) {
		putInteger(mode + "_CurrentLevel", level);
	}

	public void setCurrentMode(int mode) {
		putInteger("CurrentMode", mode);
	}

	public void setCurrentScore(int mode, int score) {
		putInteger(mode + "_CurrentScore", score);
	}

	public void setScore(int mode, int score) {
		putInteger(mode + "_Score", score);
	}

	public void setScore(int mode, int level, int score) {
		putInteger(mode + "_Score" + level, score);
	}

	public void setStar(int mode, int star) {
		putInteger(mode + "_Star", star);
	}

	public void setStar(int mode, int level, int star) {
		putInteger(mode + "_Star" + level, star);
	}

	/**
	 * Flushes right away, unlike the other setters, so the count is persisted without a separate
	 * flush call.
	 */
	public void setVideoRewardCount(int count) {
		putInteger("play_video_reward_count", count);
		flush();
	}

	/**
	 * Returns a fixed 4, equal to the number of TargetMode constants.
	 */
	public static int getMaxMode() {
		return 4;
	}

	/**
	 * Always returns 2 and does not read the "play_video_reward_count" key that
	 * setVideoRewardCount writes.
	 */
	public int getVideoRewardCount() {
		return 2;
	}
}
