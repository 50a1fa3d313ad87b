package sound;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Test helpers: a zip of silent WAV parts, and waiting for a condition. */
class TestMusic {

	/** Writes part0.wav, part1.wav ... of the given lengths in seconds (44.1 kHz stereo, so that
	 * the queued buffers hold less than a second) into a zip. */
	static File zip(double... seconds) throws IOException {
		File file = File.createTempFile("music", ".zip");
		file.deleteOnExit();
		AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < seconds.length; i++) {
				int frames = (int) (seconds[i] * 44100);
				out.putNextEntry(new ZipEntry("part" + i + ".wav"));
				AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 4]), format, frames),
						AudioFileFormat.Type.WAVE, out);
			}
		}
		return file;
	}

	static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(5);
		}
		return true;
	}
}
