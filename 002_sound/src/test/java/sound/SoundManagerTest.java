package sound;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;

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
		assertNotEquals(-1, new StreamingMusic(new ArrayList<MusicStream.Opener>(), "late").getSourceId());
	}
}
