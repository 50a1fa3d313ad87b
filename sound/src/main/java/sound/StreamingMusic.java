/*
 * Wraps one OpenAL source and its MusicStream and drives them through two state machines.
 * PlaybackState says whether the stream should start, play, or rest paused or stopped, and
 * FadeState says whether the gain is ramping in, ramping out or steady. play, pause, stop and the
 * fade methods only set states and timestamps. The real work happens in update, which the caller
 * must invoke repeatedly: while playing, it turns elapsed milliseconds into fadeVolume and sets
 * the stream gain to gain times musicVolume times fadeVolume. A finished fade-out can move
 * playback to PAUSED or STOPPED, which isFinished then reports.
 */
package sound;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.OpenALException;

public class StreamingMusic {
	
	/**
	 * Stays null until reset or a fade method sets it. isFading treats null as fading.
	 */
	private FadeState fadeState;
	private PlaybackState playbackState;
	private MusicStream stream;
	private int fadeInMillis;
	private int fadeOutMillis;
	private float pitch =1f;
	private float musicVolume=1f;
	/**
	 * The millisecond timestamp a fade is measured from. play moves it back by savedElapsed to
	 * resume an interrupted fade.
	 */
	private long startTime;
	private int sourceId=-1;
	private boolean looping;
	private long elapsed;
	/**
	 * The fade multiplier, from 0 to 1. It is 0 until update first computes it.
	 */
	private float fadeVolume;
	/**
	 * The level a fade ramps from. It takes fadeVolume when a fade reverses midway and returns to
	 * 1 when a fade completes.
	 */
	private float fadeStartVolume = 1.0f;
	private long savedElapsed;
	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(StreamingMusic.class);
	private final String name;
	
	public enum PlaybackState {START_PLAYBACK, PAUSED, STOPPED, PLAYBACK};
	public enum FadeState {FADING_OUT, FADING_IN, NORMAL_PLAYBACK, FADING_OUT_PAUSE, FADING_OUT_STOP};

	public void reset() {
		fadeState = FadeState.FADING_IN;
		playbackState = PlaybackState.START_PLAYBACK;
		elapsed = 0;
		savedElapsed = 0;
	}
	
	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public float getMusicVolume() {
		return musicVolume;
	}

	public void setMusicVolume(float musicVolume) {
		this.musicVolume = musicVolume;
	}

	public String getName() {
		return name;
	}

	
	  /**
	   * Throws unless SoundManager has been initialized. It also throws a RuntimeException when
	   * OpenAL reports an error while creating the source. The new source gets the music
	   * attenuation as its reference distance and the music max gain before the stream is built on
	   * it, and the track begins STOPPED.
	   */
	  public StreamingMusic(List<MusicStream.Opener> openers, String name) throws IOException {
	    	
	        this.name = name;
	        
	        if (!SoundManager.getInstance().isInitialized()) {
	            throw new RuntimeException("Must call SoundManager.getInstance().init() first");
	        }

	        IntBuffer tmp = BufferUtils.createIntBuffer(1);
	        // alGetError returns and clears the pending AL error. Read before alGenSources, it
	        // clears an error left by an earlier call; read after, it tells whether the source was made.
	        int err = AL10.alGetError();
	        
	        try {
	            AL10.alGenSources(tmp);
	            err = AL10.alGetError();
	            if (err == AL10.AL_NO_ERROR) {
	            	
	                sourceId = tmp.get(0);
	                AL10.alSourcei(sourceId, AL10.AL_REFERENCE_DISTANCE,
	                		SoundManager.getInstance().getMusicAttenuation());
	    			AL10.alSourcei(sourceId,
	    					AL10.AL_MAX_GAIN,
	    					SoundManager.getInstance().getMusicMaxGain()
	    					);
	                
	            }
	        } catch (OpenALException e) {
                logger.error(e, e);           
	        }

	        if (err != AL10.AL_NO_ERROR) {
	            throw new RuntimeException("Error initializing music source - AL error " + err);
	        }

	        logger.info("Creating streaming player for music with id [" + name + "]");
	        this.stream = new MusicStream(sourceId,openers);
	        
	        playbackState = PlaybackState.STOPPED;
	        
	    }

	
	
	  public void mute() {
	        this.stream.setGain(0.0f);
	    }

	    /**
	     * Marks the stream released, closes it, deletes its OpenAL source and discards any
	     * resulting AL error. A second call finds stream null and does nothing.
	     */
	    public void release() {
	        if (this.stream != null) {
	            logger.info("Cleaning up music with id [" + getName() + "]");
	            stream.setReleased(true);
	            try {
					this.stream.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
	            AL10.alDeleteSources(this.stream.getSourceId());
	            AL10.alGetError();
	        }

	        this.stream = null;
	    }

	    public void setLooping(boolean v) {
	        this.looping = v;
	        this.stream.setLooping(v);
	    }

	    public boolean isLooping() {
	        return looping;
	    }

	    public boolean isPlaying() {
	        if (this.stream == null || !this.stream.isPlaying()) {
	            return false;
	        } else {
	            return true;
	        }
	    }

	    /**
	     * Only the state changes. update does nothing outside START_PLAYBACK and PLAYBACK, so the
	     * stream is no longer fed until play.
	     */
	    public void pause() {
	        
	        playbackState = PlaybackState.PAUSED;

	        // This is in case we pause during a fade. We need the elapsed
	        // time saved.

	        if (fadeState != FadeState.NORMAL_PLAYBACK) {
	            savedElapsed = this.elapsed;
	        }
	    }

	    public void stop() {

	    	playbackState = PlaybackState.STOPPED;
	        

	        // This is in case we stop during a fade. We need the elapsed
	        // time saved.

	        if (fadeState != FadeState.NORMAL_PLAYBACK) {
	            savedElapsed = this.elapsed;
	        }
	    }

	    public boolean isPaused() {
	        if(playbackState == PlaybackState.PAUSED)
	            return true;
	        else
	            return false;
	    }

	    public void setGain(float v) {
	        this.stream.setGain(v);
	    }

	    public float getGain() {
	        return this.stream.getGain();
	    }

	    public int getLength() {
	        throw new RuntimeException("streams have an unspecified length");
	    }

	    /**
	     * If a fade-out was under way, the fade-in starts from the level it had reached instead of
	     * from silence. The clock restarts now only when already playing; otherwise play sets it
	     * when playback begins.
	     */
	    public void fadeIn(int length) { 
	    	if (fadeState == FadeState.FADING_OUT|| fadeState == FadeState.FADING_OUT_PAUSE|| fadeState == FadeState.FADING_OUT_STOP ) {
	            fadeStartVolume = this.fadeVolume;
	        }
	    	fadeInMillis = length;
	        fadeState = FadeState.FADING_IN;
	        if(playbackState == PlaybackState.PLAYBACK) {
	            startTime  = System.nanoTime()/1000000;
	        }
	    }

	    public void fadeOutAndStop(int length) {
	        beginFadeOut(length);
	        fadeState = FadeState.FADING_OUT_STOP;
	    }

	    public void fadeOutAndPause(int length) {
	        beginFadeOut(length);
	        fadeState = FadeState.FADING_OUT_PAUSE;
	    }

	    public void fadeOut(int length) {
	        beginFadeOut(length);
	        fadeState = FadeState.FADING_OUT;
	    }

	    /**
	     * Reversing a fade-in makes the fade-out start from the level reached. The three public
	     * callers then choose what playback does when the fade ends: fadeOut keeps playing at zero
	     * gain, and the pause and stop variants move to PAUSED or STOPPED.
	     */
	    private void beginFadeOut(int length) {
	        if (fadeState == FadeState.FADING_IN) {
	            fadeStartVolume = this.fadeVolume;
	        }
	        fadeOutMillis = length;

	        if(playbackState == PlaybackState.PLAYBACK) {
	            startTime  = System.nanoTime()/1000000;
	        }
	    }
	    
	    /**
	     * The first condition holds for every playback state, so any fade in progress gets its
	     * clock set to now minus savedElapsed. For example, after a pause 300 ms into a fade, the
	     * fade resumes at 300 ms. STOPPED goes to START_PLAYBACK so the next update starts the
	     * stream, while PAUSED goes straight to PLAYBACK on the existing stream.
	     */
	    public void play (boolean looping) {
	       
	    	this.looping = looping;

	        if ((playbackState == PlaybackState.STOPPED || playbackState == PlaybackState.PAUSED) || (playbackState == PlaybackState.START_PLAYBACK || playbackState == PlaybackState.PLAYBACK)) {
	            if (fadeState == FadeState.FADING_IN || fadeState == FadeState.FADING_OUT|| fadeState == FadeState.FADING_OUT_PAUSE|| fadeState == FadeState.FADING_OUT_STOP) {
	                startTime  = ((System.nanoTime()/1000000) - savedElapsed);
	                savedElapsed = 0;
	            }
	        }

	        if (playbackState == PlaybackState.STOPPED) {
	        	
	            playbackState = PlaybackState.START_PLAYBACK;

	        } else if (playbackState == PlaybackState.PAUSED) {
	            playbackState = PlaybackState.PLAYBACK;
	        }
	    }
	    
	    public void update(float gain) {
	    
	        // Start playback
	        if (playbackState == PlaybackState.START_PLAYBACK) {
	            // The gain is set before the stream starts. The manager passes 0 here, so playback
	            // opens silent.
	            this.stream.setPitchAndGain(pitch, gain*musicVolume*fadeVolume);
	            
	            try {
					this.stream.play(looping);
				} catch (IOException e) {
					logger.error(e, e);
				}
	            playbackState = PlaybackState.PLAYBACK;
	        }
	        if (playbackState == PlaybackState.PLAYBACK) {
	            
	        	// Fading in section
	            if (fadeState == FadeState.FADING_IN) {
	                elapsed = (System.nanoTime()/1000000) - startTime;
	                
	                // elapsed and the length are both in milliseconds. So fadeIn(2000) ramps over
	                // 2000 ms, and at elapsed 500 the fraction is 0.25.
	                if (elapsed <= fadeInMillis) {
	                    float fraction = (elapsed / (float) fadeInMillis);
	                    // Below 1, the ramp runs from that level to 1. For example, with a start
	                    // of 0.4, fadeIn(1000) and elapsed 500: 0.4 + 0.5 * 0.6 = 0.7. At 1, the
	                    // ramp rises from silence.
	                    if (fadeStartVolume < 1.0f) {
	                        fadeVolume = fadeStartVolume + (fraction * (1.0f - fadeStartVolume));
	                    } else {
	                        fadeVolume = fraction;
	                    }
	                    
	                } else {
	                    // Past the end, the level locks at full and the start level resets for the
	                    // next fade.
	                    fadeVolume = 1.0f;
	                    fadeStartVolume = 1.0f;
	                    fadeState = FadeState.NORMAL_PLAYBACK;
	                }
	            }

	            if (fadeState == FadeState.FADING_OUT|| fadeState == FadeState.FADING_OUT_PAUSE|| fadeState == FadeState.FADING_OUT_STOP ) {
	                elapsed = (System.nanoTime()/1000000) - startTime;
	               
	                if (elapsed <= fadeOutMillis) {
	                	
	                    // A linear ramp from fadeStartVolume down to 0. For example, a start of
	                    // 1.0 with fadeOut(2000) and elapsed 500 gives 0.75.
	                    fadeVolume = fadeStartVolume * (1.0f - (elapsed / (float) fadeOutMillis));
	                    
	            

	                } else {
	                    fadeVolume = 0.0f;
	                    fadeStartVolume = 1.0f;

	                    // Only the pause and stop variants change playback; plain FADING_OUT
	                    // leaves the stream playing at zero gain.
	                    if(fadeState == FadeState.FADING_OUT_PAUSE) {
	                        playbackState = PlaybackState.PAUSED;
	                    }

	                    if(fadeState == FadeState.FADING_OUT_STOP) {
	                        playbackState = StreamingMusic.PlaybackState.STOPPED;
	                    }
	                    fadeState = FadeState.NORMAL_PLAYBACK;
	                }
	            }
	            
	            if (stream != null) {
		        	// The gain is reapplied on every pass, so volume changes from the caller reach
		        	// the stream even without a fade.
		        	this.stream.setPitchAndGain(pitch, gain*musicVolume*fadeVolume);
		            this.stream.update();
	            }
	           
	        } 
	    }

	    public boolean isFading() {
	        if(fadeState == FadeState.NORMAL_PLAYBACK)
	            return false;
	        return true;
	    }

	    /**
	     * PAUSED and STOPPED count as finished, which is how the manager sees that a
	     * fade-out-and-pause or fade-out-and-stop has completed. In any other state it asks the
	     * stream whether it has reached its end.
	     */
	    public boolean isFinished() {
	        if (playbackState == PlaybackState.STOPPED || playbackState == PlaybackState.PAUSED) {
	            return true;
	        } else {
	            return this.stream.isEndOfStream();
	        }
	    }

	    public int getSourceId() {
	        return sourceId;
	    }

	    public MusicStream getStream() {
	        return stream;
	    }


}
