package sound;

import org.lwjgl.LWJGLException;
import org.lwjgl.openal.AL;

/**
 * Singleton that opens OpenAL. A StreamingMusic can only be made after init().
 */
public class SoundManager {
	private static SoundManager instance = new SoundManager();
	
	private boolean initialized;

	public static SoundManager getInstance() {
		return instance;
	}

	/**
	 * Opens the default OpenAL device and context.
	 */
	public void init() throws LWJGLException {
		AL.create();
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Reference distance of a music source. Music plays at the listener's position, so OpenAL's
	 * default of 1 leaves it unattenuated.
	 */
	public int getMusicAttenuation() {
		return 1;
	}

	/**
	 * Max gain of a music source: 1, full volume.
	 */
	public int getMusicMaxGain() {
		return 1;
	}
}
