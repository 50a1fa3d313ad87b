package sound;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;
import org.lwjgl.openal.AL10;

public class SoundManagerTest {

	@Test
	public void musicNeedsInitFirst() throws Exception {
		try {
			new StreamingMusic(new ArrayList<MusicStream.Opener>(), "early");
			fail("made a StreamingMusic before init");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("init()"));
		}
		SoundManager.getInstance().init();
		assertTrue(SoundManager.getInstance().isInitialized());
		// An AL error left by an earlier call (here on source 0, which is no source) is not this one's.
		AL10.alSourcef(0, AL10.AL_GAIN, 1f);
		assertNotEquals(-1, new StreamingMusic(new ArrayList<MusicStream.Opener>(), "late").getSourceId());
	}
}
