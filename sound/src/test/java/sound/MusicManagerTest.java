/*
 * Runs the music manager singleton against OpenAL on a zip with one 3 s silent part, built once
 * for the class. The tests share that singleton, so after each one the track is faded out, the
 * test waits for the stream to go, and both volumes go back to 1. The cases cover a missing zip
 * entry, fade gains, and one track taking over from another after a pause or a stop.
 */
package sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MusicManagerTest {
	private static final MusicManager manager = MusicManager.getInstance();
	private static File zip;

	@BeforeClass
	public static void init() throws Exception {
		// OpenAL must be open before load can make a StreamingMusic.
		SoundManager.getInstance().init();
		zip = TestMusic.zip(3);
	}

	@After
	public void stopMusic() throws Exception {
		manager.fadeOutAndStop(10);
		assertTrue(TestMusic.waitFor(() -> !manager.hasStream(), 2000));
		manager.setVolume(1f);
		manager.setMusicVolume(1f);
	}

	@Test
	public void loadRefusesANameNotInTheZip() throws Exception {
		try {
			// The second name is not in the zip, so load must throw an exception that names it.
			manager.load("test", zip, Arrays.asList("part0.wav", "missing.wav"));
			fail("loaded a missing entry");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("missing.wav"));
		}
	}

	@Test
	public void playFadesInToTheVolumesAndFadeOutStops() throws Exception {
		manager.setVolume(0.5f);
		manager.setMusicVolume(0.8f);
		StreamingMusic music = manager.load("test", zip, Arrays.asList("part0.wav"));
		music.setMusicVolume(0.5f);
		manager.play(1000, music);
		assertTrue(TestMusic.waitFor(music::isPlaying, 1000));
		// The one track playing holds the only current source.
		assertArrayEquals(new int[] { music.getSourceId() }, manager.getCurrentSourceIds());
		Thread.sleep(150);
		float early = music.getGain();
		// At 150 ms into a 1000 ms fade, the gain has risen only part of the way toward 0.2.
		assertTrue("gain " + early, early > 0f && early < 0.15f);
		// 0.5 x 0.8 x 0.5 once the fade is over.
		assertTrue(TestMusic.waitFor(() -> Math.abs(music.getGain() - 0.2f) < 0.001f, 1500));

		manager.fadeOutAndStop(300);
		assertTrue(TestMusic.waitFor(() -> music.getGain() < 0.15f, 300));
		assertTrue(TestMusic.waitFor(() -> !manager.hasStream(), 1000));
		assertNull(music.getStream());
		assertArrayEquals(new int[] { -1 }, manager.getCurrentSourceIds());
	}

	@Test
	public void queuedTrackTakesOverAndAPausedOnePlaysAgain() throws Exception {
		StreamingMusic first = manager.load("first", zip, Arrays.asList("part0.wav"));
		StreamingMusic second = manager.load("second", zip, Arrays.asList("part0.wav"));
		manager.play(10, first);
		manager.queueAfterPause(100, 100, second);
		assertTrue(TestMusic.waitFor(() -> manager.getCurrentMusic() == second && second.isPlaying(), 1000));
		assertTrue(first.isPaused());
		// Not updated while paused, the first source plays out what it had queued.
		assertTrue(TestMusic.waitFor(() -> !first.isPlaying(), 2000));

		manager.queueAfterStop(100, 100, first);
		assertTrue(TestMusic.waitFor(() -> manager.getCurrentMusic() == first && first.isPlaying(), 1000));
		// Taking over after a stop leaves the second track with no stream.
		assertNull(second.getStream());
	}
}
