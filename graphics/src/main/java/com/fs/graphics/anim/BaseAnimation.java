package com.fs.graphics.anim;

/**
 * Something that AnimationManager advances each frame. It runs for its duration in seconds; a
 * looping one starts over, and one that does not loop is done once its duration has passed.
 */
public class BaseAnimation {
	private float duration;
	private boolean looping;
	private float elapsed;

	public void advance(float amount) {
		elapsed += amount;
		if (looping && duration > 0) {
			elapsed %= duration;
		}
	}

	/**
	 * @return how far through its duration, from 0 to 1
	 */
	public float getProgress() {
		if (duration <= 0) {
			return 1f;
		}
		return Math.min(1f, elapsed / duration);
	}

	public boolean isDone() {
		return !looping && elapsed >= duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}
}
