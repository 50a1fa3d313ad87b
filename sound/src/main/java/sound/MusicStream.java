package sound;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;

/**
 * Streams a track made of several parts through one OpenAL source. Each part is decoded with
 * javax.sound.sampled into 16-bit PCM and fed to the source through a few queued buffers, which
 * update() refills as they are played.
 */
public class MusicStream {
	
	public interface Opener {
		InputStream openStream() throws IOException;
	}
	
	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(MusicStream.class);
	private static final int BUFFER_COUNT = 4;
	private static final int BUFFER_BYTES = 32768;
	
	private final int sourceId;
	private final List<Opener> openers;
	private final int[] buffers = new int[BUFFER_COUNT];
	private final byte[] chunk = new byte[BUFFER_BYTES];
	private final ByteBuffer data = BufferUtils.createByteBuffer(BUFFER_BYTES);
	private AudioInputStream audio;
	private AudioFormat pcm;
	private int part;
	private boolean looping;
	private boolean released;
	private boolean endOfStream;
	
	public MusicStream(int sourceId, List<Opener> openers) {
		this.sourceId = sourceId;
		this.openers = openers;
	}
	
	/**
	 * Starts the first part from its beginning.
	 */
	public void play(boolean looping) throws IOException {
		this.looping = looping;
		AL10.alSourceStop(sourceId);
		unqueueAll();
		open(0);
		endOfStream = false;
		if (buffers[0] == 0) {
			for (int i = 0; i < BUFFER_COUNT; i++) {
				buffers[i] = AL10.alGenBuffers();
			}
		}
		for (int buffer : buffers) {
			if (fill(buffer)) {
				AL10.alSourceQueueBuffers(sourceId, buffer);
			}
		}
		AL10.alSourcePlay(sourceId);
	}
	
	/**
	 * Refills the buffers that have played. A source that ran dry while data remains (as it does
	 * while the track is paused and not updated) is started again.
	 */
	public void update() {
		if (released || audio == null) {
			return;
		}
		int processed = AL10.alGetSourcei(sourceId, AL10.AL_BUFFERS_PROCESSED);
		try {
			for (int i = 0; i < processed; i++) {
				int buffer = AL10.alSourceUnqueueBuffers(sourceId);
				if (fill(buffer)) {
					AL10.alSourceQueueBuffers(sourceId, buffer);
				}
			}
		} catch (IOException e) {
			// The buffers not refilled play out, and the track ends there.
			logger.error(e, e);
		}
		if (AL10.alGetSourcei(sourceId, AL10.AL_BUFFERS_QUEUED) == 0) {
			endOfStream = true;
		} else if (!isPlaying()) {
			AL10.alSourcePlay(sourceId);
		}
	}
	
	/**
	 * Loads the next chunk of the track into the buffer: the rest of the current part, then the
	 * next parts, then the first part again when looping. False once the track has no more data.
	 */
	private boolean fill(int buffer) throws IOException {
		int read = 0;
		while (read == 0) {
			int n = audio.read(chunk, read, BUFFER_BYTES - read);
			while (n > 0) {
				read += n;
				n = audio.read(chunk, read, BUFFER_BYTES - read);
			}
			if (read == 0) {
				if (part + 1 < openers.size()) {
					open(part + 1);
				} else if (looping) {
					open(0);
				} else {
					return false;
				}
			}
		}
		data.clear();
		data.put(chunk, 0, read).flip();
		AL10.alBufferData(buffer, pcm.getChannels() == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16,
				data, (int) pcm.getSampleRate());
		return true;
	}
	
	private void open(int index) throws IOException {
		if (audio != null) {
			audio.close();
		}
		part = index;
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(openers.get(index).openStream()));
			if (index == 0) {
				// Buffers queued on one source must share a format, so every part is converted to
				// the first part's rate and channels.
				AudioFormat from = in.getFormat();
				pcm = new AudioFormat(from.getSampleRate(), 16, from.getChannels(), true, false);
			}
			audio = AudioSystem.getAudioInputStream(pcm, in);
		} catch (UnsupportedAudioFileException e) {
			throw new IOException(e);
		}
	}
	
	private void unqueueAll() {
		int queued = AL10.alGetSourcei(sourceId, AL10.AL_BUFFERS_QUEUED);
		for (int i = 0; i < queued; i++) {
			AL10.alSourceUnqueueBuffers(sourceId);
		}
	}
	
	public void setPitchAndGain(float pitch, float gain) {
		AL10.alSourcef(sourceId, AL10.AL_PITCH, pitch);
		setGain(gain);
	}
	
	public void setGain(float gain) {
		AL10.alSourcef(sourceId, AL10.AL_GAIN, gain);
	}
	
	public float getGain() {
		return AL10.alGetSourcef(sourceId, AL10.AL_GAIN);
	}
	
	public void setLooping(boolean looping) {
		this.looping = looping;
	}
	
	public boolean isPlaying() {
		return AL10.alGetSourcei(sourceId, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
	}
	
	public boolean isEndOfStream() {
		return endOfStream;
	}
	
	public void setReleased(boolean released) {
		this.released = released;
	}
	
	/**
	 * Stops the source, frees its buffers and closes the part being read.
	 */
	public void close() throws IOException {
		AL10.alSourceStop(sourceId);
		unqueueAll();
		if (buffers[0] != 0) {
			for (int buffer : buffers) {
				AL10.alDeleteBuffers(buffer);
			}
		}
		if (audio != null) {
			audio.close();
		}
	}
	
	public int getSourceId() {
		return sourceId;
	}
}
