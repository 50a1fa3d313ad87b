package com.fs.graphics.particle;

import com.fs.graphics.anim.BaseAnimation;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Particles of one kind, advanced together, dropped when dead and drawn in one batch. The group
 * itself is never done.
 */
public class DynamicParticleGroup extends BaseAnimation {
	private List<BaseParticle> particles = new ArrayList<BaseParticle>();

	public void add(BaseParticle particle) {
		particles.add(particle);
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		for (BaseParticle particle : particles) {
			particle.advance(amount);
		}
		particles.removeIf(BaseParticle::isDead);
	}

	@Override
	public boolean isDone() {
		return false;
	}

	/**
	 * Draws the particles translated by x, y.
	 */
	public void render(float x, float y) {
		if (particles.isEmpty()) {
			return;
		}
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		BaseParticle first = particles.get(0);
		first.preBatch();
		for (BaseParticle particle : particles) {
			particle.render();
		}
		first.postBatch();
		GL11.glPopMatrix();
	}
}
