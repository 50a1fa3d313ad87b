package sound;

import java.io.File;
import java.util.Arrays;

/**
 * Plays the given entries of a zip file one after another as one track, fading in, and ends when
 * the track is over. Usage: MusicExample music.zip part1.wav part2.wav ...
 */
public class MusicExample {

	public static void main(String[] args) throws Exception {
		SoundManager.getInstance().init();
		MusicManager manager = MusicManager.getInstance();
		StreamingMusic music = manager.load("example", new File(args[0]), Arrays.asList(args).subList(1, args.length));
		manager.play(1000, music);
		while (manager.hasStream()) {
			Thread.sleep(50);
		}
		manager.stop(0);
	}
}
