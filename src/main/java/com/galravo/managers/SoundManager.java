/*
 * Loads, holds and plays sound effects and music, with on/off switches saved under the preference
 * keys "Music" and "Sound", both defaulting to true. Setup takes two steps: cacheAllSound queues
 * every file on GalraVoGame.assets and records effect paths, and once those have loaded,
 * initialize fetches them into htSound and the music fields. playEffect, playLowerTimer and
 * playMusic need initialize to have run. Menu music and the play track exclude each other:
 * starting one stops the other.
 */
package com.galravo.managers;

import com.galravo.cookiestarlite.GalraVoGame;
import com.galravo.utils.Constants;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public final class SoundManager {
	private static SoundManager instance;
	private ArrayList<Music> lstPlayMusic;
	private Music menuMusic;
	private int playMusicIndex;
	private Sound lowerTimeSound;
	private boolean isAllowSound;
	private boolean isAllowMusic;
	/**
	 * -1 means the low-time loop is not running; playLowerTimer sets it when the loop starts.
	 */
	private long lowerTimeID;
	/**
	 * Filled by cacheAllSound, then read and cleared by initialize, so it must be refilled before
	 * another initialize.
	 */
	private Hashtable<SoundType, String> htSoundFilePath;
	private Hashtable<SoundType, Sound> htSound;

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	/**
	 * Only queues loads; nothing plays before initialize. The two music tracks and the low-time
	 * sound are queued outside the map because initialize stores them in their own fields. None
	 * and Break get no path, so playEffect returns null for them.
	 */
	public void cacheAllSound() {
		lowerTimeID = -1;

		htSoundFilePath = new Hashtable<SoundType, String>();
		htSoundFilePath.put(SoundType.Select, "sounds/select_click" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.Match, "sounds/eff_match" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.FailMission, "sounds/failmission_bg" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.FailMission2, "sounds/failmission_voice" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.CookieStarAppear, "sounds/eff_cookie_appear" + Constants.SOUND_EXT);

		htSoundFilePath.put(SoundType.Explostion, "sounds/booster_boom" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.Hammer, "sounds/booster_hammer" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.Thunder, "sounds/booster_thunder" + Constants.SOUND_EXT);

		htSoundFilePath.put(SoundType.TargetCompleteBg, "sounds/level_complete" + Constants.SOUND_EXT);

		htSoundFilePath.put(SoundType.GetTime, "sounds/eff_gettime" + Constants.SOUND_EXT);

		htSoundFilePath.put(SoundType.LetGo2, "sounds/letgo2" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.GetBackplane, "sounds/eff_getbackplane" + Constants.SOUND_EXT);

		htSoundFilePath.put(SoundType.IceBreaker, "sounds/ice_breaker" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.ChocolateBreaker, "sounds/chocolate_breaker" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.LockBreaker, "sounds/lock_breaker" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.ColorPop, "sounds/eff_colorpop" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.CreateSpecial, "sounds/eff_createspecial" + Constants.SOUND_EXT);

		htSoundFilePath.put(SoundType.WinDialog, "sounds/win" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.WinDancingBg, "sounds/win_dancing_bg" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.Good, "sounds/eff_good" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.WrongSwap, "sounds/wrong_swap" + Constants.SOUND_EXT);

		htSoundFilePath.put(SoundType.CookieTime1, "sounds/cookie_time1" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.GetCoin, "sounds/get_coin" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.MouseAppear, "sounds/mouse_appear" + Constants.SOUND_EXT);
		htSoundFilePath.put(SoundType.MouseDie1, "sounds/mouse_die1" + Constants.SOUND_EXT);

		for (String soundFile : htSoundFilePath.values()) {
			GalraVoGame.assets.load(soundFile, Sound.class);
		}
		GalraVoGame.assets.load("sounds/background3" + Constants.SOUND_EXT, Music.class);
		GalraVoGame.assets.load("sounds/menu_background" + Constants.SOUND_EXT, Music.class);
		GalraVoGame.assets.load("sounds/lowerTime" + Constants.SOUND_EXT, Sound.class);

	}

	/**
	 * Only flips and saves the flag; a track already playing keeps playing until playMusic stops
	 * it.
	 */
	public void changeMusicState() {
		isAllowMusic = !isAllowMusic;
		GalraVoGame.prefs.putBoolean("Music", isAllowMusic);
		GalraVoGame.prefs.flush();
	}

	public void changeSoundState() {
		isAllowSound = !isAllowSound;
		GalraVoGame.prefs.putBoolean("Sound", isAllowSound);
		GalraVoGame.prefs.flush();
	}

	/**
	 * Drops the effect map without calling dispose on the Sound objects; playEffect needs
	 * initialize again afterwards.
	 */
	public void dispose() {
		if (htSound != null)
			htSound.clear();
		htSound = null;
	}

	public boolean getMusicState() {
		return this.isAllowMusic;
	}

	public boolean getSoundState() {
		return this.isAllowSound;
	}

	public void initialize() {
		isAllowMusic = GalraVoGame.prefs.getBoolean("Music", true);
		isAllowSound = GalraVoGame.prefs.getBoolean("Sound", true);

		menuMusic = GalraVoGame.assets.get("sounds/menu_background" + Constants.SOUND_EXT, Music.class);
		lowerTimeSound = GalraVoGame.assets.get("sounds/lowerTime" + Constants.SOUND_EXT, Sound.class);

		playMusicIndex = 0;
		lstPlayMusic = new ArrayList<Music>();
		lstPlayMusic.add(GalraVoGame.assets.get("sounds/background3" + Constants.SOUND_EXT, Music.class));

		htSound = new Hashtable<SoundType, Sound>();
		for (Map.Entry<SoundType, String> item : htSoundFilePath.entrySet()) {
			htSound.put(item.getKey(), GalraVoGame.assets.get(item.getValue(), Sound.class));
		}
		htSoundFilePath.clear();
	}

	/**
	 * Returns the Sound so the caller can act on it, or null when effects are off or the type has
	 * no file.
	 */
	public Sound playEffect(SoundType soundType) {
		if (!isAllowSound)
			return null;

		if (htSound.containsKey(soundType)) {
			htSound.get(soundType).play();
			return htSound.get(soundType);
		}
		return null;
	}

	/**
	 * true starts one looping instance, and lowerTimeID keeps repeated calls from stacking loops;
	 * false stops every instance and resets the id even when sound is off.
	 */
	public void playLowerTimer(boolean isLoop) {
		if (isLoop) {
			if (this.isAllowSound == false)
				return;

			if (lowerTimeID == -1)
				lowerTimeID = lowerTimeSound.loop();
		} else {
			lowerTimeSound.stop();
			lowerTimeID = -1;
		}
	}

	public void playMusic(MusicType typeMusic, boolean isPlay, boolean isDefalutMusic) {
		if (playMusicIndex != playMusicIndex)
			if (lstPlayMusic.get(playMusicIndex).isPlaying()) {
				lstPlayMusic.get(playMusicIndex).stop();
			}

		playMusic(typeMusic, isPlay);
	}

	/**
	 * Only index 0 of lstPlayMusic is used, as initialize adds one track and sets playMusicIndex
	 * to 0. With music off a start request returns without stopping anything, but a stop request
	 * still works.
	 */
	public void playMusic(MusicType typeMusic, boolean isPlay) {
		if (isPlay) {
			if (this.isAllowMusic == false)
				return;

			if (typeMusic == MusicType.Menu) {
				if (lstPlayMusic.get(playMusicIndex).isPlaying()) {
					lstPlayMusic.get(playMusicIndex).stop();
				}
				// The isPlaying check keeps repeated requests from restarting the track.
				if (!menuMusic.isPlaying()) {
					menuMusic.setLooping(true);
					menuMusic.play();
				}
			} else if (typeMusic == MusicType.Play) {
				if (menuMusic.isPlaying()) {
					menuMusic.stop();
				}
				if (!lstPlayMusic.get(playMusicIndex).isPlaying()) {
					lstPlayMusic.get(playMusicIndex).setLooping(true);
					lstPlayMusic.get(playMusicIndex).play();
				}
			}
		} else {
			if (typeMusic == MusicType.Menu) {
				if (menuMusic.isPlaying()) {
					menuMusic.stop();
				}
			} else if (typeMusic == MusicType.Play) {
				if (lstPlayMusic.get(playMusicIndex).isPlaying()) {
					lstPlayMusic.get(playMusicIndex).stop();
				}
			}
		}
	}

	public enum MusicType {
		Menu,
		Play;
	}

	public enum SoundType {
		None,
		Select,
		Match,
		Explostion,
		Hammer,
		Thunder,
		TargetCompleteBg,
		LetGo2,
		Break,
		GetTime,
		Good,
		WrongSwap,
		CookieStarAppear,
		FailMission,
		FailMission2,
		GetBackplane,
		ColorPop,
		WinDialog,
		WinDancingBg,
		CookieTime1,
		GetCoin,
		MouseAppear,
		MouseDie1,
		CreateSpecial,
		IceBreaker,
		ChocolateBreaker,
		LockBreaker;
	}
}
