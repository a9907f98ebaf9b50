package de.talvora.game2048.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * This class provides the interface for preloaded sounds.
 * 
 *
 */
public class SoundMaker {
	
	private static Sound plop = null;
	
	private static Sound sch = null;
	
	/**
	 * Loads the sounds from the disk in order to use it. 
	 */
	public static void initSounds(){	
		// Must run after the libGDX application has started, because Gdx.audio and Gdx.files are
		// unset before then.
		plop = Gdx.audio.newSound(Gdx.files.internal("data/plop.mp3"));
		sch = Gdx.audio.newSound(Gdx.files.internal("data/sch.mp3"));
	}

	/**
	 * Returns the "plop"-Sound, loading the sounds first if needed.
	 * @return the "plop"-Sound 
	 */
	public static Sound getPlop() {
		// Loads both sounds at once, so a later getSch call finds sch already set.
		if(plop == null) initSounds();
		return plop;
	}
	/**
	 * Returns the "sch"-Sound, loading the sounds first if needed.
	 * @return the "sch"-Sound
	 */
	public static Sound getSch() {
		if(sch == null) initSounds();
		return sch;
	}
}
