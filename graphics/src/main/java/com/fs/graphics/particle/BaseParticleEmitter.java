package com.fs.graphics.particle;

import com.fs.graphics.anim.BaseAnimation;

/**
 * Calls everyFrame on each advance, and emit once a gap of getInterval() seconds has passed since
 * the last emit. The first advance emits at once.
 */
public abstract class BaseParticleEmitter extends BaseAnimation {
	private float sinceEmit;
	private float gap;

	public abstract void emit(float dt);

	public abstract void everyFrame(float dt);

	public abstract float getInterval();

	@Override
	public void advance(float amount) {
		super.advance(amount);
		everyFrame(amount);
		sinceEmit += amount;
		if (sinceEmit >= gap) {
			emit(amount);
			sinceEmit = 0;
			gap = getInterval();
		}
	}
}
