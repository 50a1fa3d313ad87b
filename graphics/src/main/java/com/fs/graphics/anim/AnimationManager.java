package com.fs.graphics.anim;

import java.util.ArrayList;
import java.util.List;

/**
 * Advances every animation added to it; those that are done leave it.
 */
public class AnimationManager {
	private static AnimationManager instance = new AnimationManager();

	private List<BaseAnimation> animations = new ArrayList<BaseAnimation>();

	public static AnimationManager getInstance() {
		return instance;
	}

	public void addAnimation(BaseAnimation animation) {
		animations.add(animation);
	}

	/**
	 * @param amount the frame time in seconds
	 */
	public void advanceAll(float amount) {
		for (BaseAnimation animation : animations) {
			animation.advance(amount);
		}
		animations.removeIf(BaseAnimation::isDone);
	}
}
