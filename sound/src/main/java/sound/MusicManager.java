/*
 * Runs one background thread, started when the singleton is built, that handles the switch between
 * tracks. Callers fade the current StreamingMusic out and leave the next one in pendingMusic, and
 * the thread promotes it once the current track reports finished. The methods that read or change
 * currentMusic or pendingMusic lock the singleton, and so does the thread's loop, so track changes
 * happen between update passes. load builds a StreamingMusic from entries of a zip file, and play
 * swaps tracks at once instead of waiting for a fade. The thread passes volume times musicVolume
 * to update on each pass, so both setters take effect on the next pass.
 */
package sound;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MusicManager {
	private Thread thread;
    /**
     * setVolume writes this without the lock while the thread reads it, so volatile makes the new
     * value visible to the thread.
     */
    private volatile float volume = 1.0f;
    private StreamingMusic currentMusic;
    
    /**
     * Holds the next track, which the thread starts only once currentMusic is null or finished.
     * Each fade or queue call replaces or clears it, so at most one track waits.
     */
    protected  StreamingMusic pendingMusic;
    
    /**
     * Set by stop and never cleared. It lets the thread's loop return once no track is current.
     */
    private boolean stopped;
    private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(MusicManager.class);
    /**
     * Created eagerly, so the playback thread starts when the class is first used.
     */
    private static MusicManager instance = new MusicManager();
    
    private float musicVolume = 1.0f;
    
    public StreamingMusic getCurrentMusic() {
		return currentMusic;
	}

	public static MusicManager getInstance()
    {
        return instance;
    }
	

	/**
	 * Each requested name must exactly match a non-directory entry. If a name has no match, that
	 * zip is closed and a RuntimeException is thrown. Each match gets an Opener that opens the
	 * entry's stream on demand, and the list keeps the order of filenames. An IOException is
	 * logged and rethrown.
	 */
	public StreamingMusic load(String musicId,File zipFilePath, List<String> filenames) throws IOException {
		
		List<MusicStream.Opener> list = new ArrayList<MusicStream.Opener>();
        
        try {
			for (String filename : filenames) {
				// A separate ZipFile is opened for each name, and the Opener closures read through
				// it later.
				ZipFile zipFile = new ZipFile(zipFilePath);
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				ZipEntry entry;

				boolean found = false;

				while (entries.hasMoreElements()) {
					entry = entries.nextElement();

					if (!entry.isDirectory()) {
						if (entry.getName().equals(filename)) {
							final ZipEntry e = entry;
							
							list.add(new MusicStream.Opener() {
								@Override
								public InputStream openStream() throws IOException {
									return zipFile.getInputStream(e);
								}
							});

							found = true;
						}
					}
				}

				if (!found) {
					zipFile.close();
					throw new RuntimeException("Music file " + filename
							+ " not found in " + zipFilePath.getName());
				}
            }
        } catch (IOException e1) {
            logger.error(e1.getMessage());
            throw e1;
        }
        
        return load(musicId, list);
    }

	public StreamingMusic load(String musicId,List<MusicStream.Opener> openers) throws IOException {
        return new StreamingMusic(openers,musicId);
    }

	/**
	 * Fades the current track to a stop, drops any queued track and marks the manager stopped. The
	 * thread then exits after the faded track has been released, because currentMusic becomes null
	 * with nothing pending.
	 */
	public synchronized void stop(int fadeOutMiliseconds) {
        if (currentMusic != null) {
            currentMusic.fadeOutAndStop(fadeOutMiliseconds);
        }
        pendingMusic = null;

        this.stopped = true;
    }
	
	public float getVolume()
    {
        return volume;
    }

	public void setVolume(float v)
    {
        volume = v;
    }

	/**
	 * Pausing instead of stopping keeps the track's stream. When the thread sees the track
	 * finished, isPaused is true, so it skips release.
	 */
	public synchronized void fadeOutAndPause (int fadeOutMiliseconds) {
        if (currentMusic != null) {
            currentMusic.fadeOutAndPause(fadeOutMiliseconds);
        }

        pendingMusic = null;
    }

    public synchronized void fadeOutAndStop(int fadeOutMiliseconds) {
        if (currentMusic != null) {
            currentMusic.fadeOutAndStop(fadeOutMiliseconds);
        }
        pendingMusic = null;
    }
    
	/**
	 * The new track's fade-in is armed now, but its clock starts only when the thread calls play
	 * on it after the current track finishes. music must be non-null because fadeIn is called on
	 * it.
	 */
	public synchronized void queueAfterPause(int fadeOutMiliseconds, int fadeInMiliseconds, StreamingMusic music) {
        if (currentMusic != null) {
            currentMusic.fadeOutAndPause(fadeOutMiliseconds);
        }

        pendingMusic = music;
        pendingMusic.fadeIn(fadeInMiliseconds);
    }
    
    public synchronized void queueAfterStop(int fadeOutMiliseconds, int fadeInMiliseconds,StreamingMusic music) {
        if (currentMusic != null) {
            currentMusic.fadeOutAndStop(fadeOutMiliseconds);
        }

        pendingMusic = music;
        pendingMusic.fadeIn(fadeInMiliseconds);
    }

    /**
     * Replaces the current track at once without fading it out. A different current track is
     * released, and the new one is armed to fade in and marked to start, so the thread's next
     * update opens it. Passing the current track again keeps it and restarts its fade-in.
     * pendingMusic is left as it was.
     */
    public synchronized void play(int fadeInMiliseconds, StreamingMusic music) {
        if (currentMusic != null && currentMusic != music) {
            currentMusic.release();
            currentMusic = null;
        }
        logger.info("Playing music with id [" + music.getName() + "]");
        music.fadeIn(fadeInMiliseconds);
        music.play(music.isLooping());
        currentMusic = music;
    }

   public Thread getThread() {
		return thread;
	}
   
   public float getMusicVolume()
    {
        return musicVolume;
    }

    public void setMusicVolume(float v)
    {
        musicVolume = v;
    }

    private MusicManager() {
        // On each pass under the lock, the loop starts a pending track when nothing is current.
        // Otherwise it updates the current track and, once that reports finished, releases it
        // unless paused and promotes the pending track. Calling update(0) right after play opens
        // the stream at zero gain and moves it to PLAYBACK, so the next pass applies the real fade
        // level.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    synchronized (MusicManager.getInstance()) {
                        if (currentMusic == null && pendingMusic != null) {
                            currentMusic = pendingMusic;
                            currentMusic.play(currentMusic.isLooping());
                            currentMusic.update(0);
                            pendingMusic = null;
                        } else if (currentMusic != null) {
                            currentMusic.update(volume * musicVolume);

                            if (currentMusic.isFinished()) {
                                if (!currentMusic.isPaused()) {
                                    currentMusic.release();
                                }

                                currentMusic = pendingMusic;
                                pendingMusic = null;

                                if (currentMusic != null) {
                                    currentMusic.play(currentMusic.isLooping());
                                    currentMusic.update(0);
                                }
                            }
                        }

                        // Once stopped is set, the thread returns after the current track has faded
                        // out and been released, and nothing starts it again.
                        if (stopped && currentMusic == null) {
                            return;
                        }
                    }

                    try {
                        // Read once: another thread may replace currentMusic outside the lock.
                        StreamingMusic music = currentMusic;
                        // Passes come every 1 ms during a fade, which keeps the gain ramp smooth.
                        // Otherwise they come every 16 ms, about 60 passes a second.
                        if (music != null &&
                                music.isFading()) {
                            Thread.sleep(1);
                        } else {
                            Thread.sleep(16);
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });

        thread.start();
    }
    
    public synchronized boolean hasStream() {
        return currentMusic != null && currentMusic.getStream() != null;
    }

    /**
     * Always returns a one-element array. It holds -1 when no track is current, which matches the
     * default sourceId in StreamingMusic.
     */
    public synchronized int[] getCurrentSourceIds() {
        if (currentMusic == null) {
            return new int[] { -1 };
        } else {
            return new int[] { currentMusic.getSourceId() };
        }
    }
}
