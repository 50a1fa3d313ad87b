/*
 * Runs MusicExample on a zip of two silent 0.4 s parts, then checks the elapsed time and that the
 * manager's thread ends.
 */
package sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MusicExampleTest {

	@Test
	public void playsBothPartsThenStopsTheManager() throws Exception {
		// Timed around main, which returns only once the manager has no stream.
		long start = System.currentTimeMillis();
		MusicExample.main(new String[] { TestMusic.zip(0.4, 0.4).getPath(), "part0.wav", "part1.wav" });
		long took = System.currentTimeMillis() - start;
		// Both parts play out: one alone would end after 0.4 s.
		assertTrue("took " + took, took >= 750);
		MusicManager.getInstance().getThread().join(2000);
		assertFalse(MusicManager.getInstance().getThread().isAlive());
	}
}
