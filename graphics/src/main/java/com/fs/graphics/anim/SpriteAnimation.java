package com.fs.graphics.anim;

import com.fs.graphics.GlTexture;

import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Shows its frames one after another, each for the frame time.
 */
public class SpriteAnimation extends BaseAnimation {
	private final List<GlTexture> frames;

	public SpriteAnimation(List<GlTexture> frames, float frameTime, boolean looping) {
		this.frames = frames;
		setDuration(frames.size() * frameTime);
		setLooping(looping);
	}

	GlTexture getCurrentFrame() {
		return frames.get(Math.min((int) (getProgress() * frames.size()), frames.size() - 1));
	}

	/**
	 * Draws the current frame at its image's size, lower left corner at x, y.
	 */
	public void render(float x, float y) {
		GlTexture frame = getCurrentFrame();
		float w = frame.getWidth();
		float h = frame.getHeight();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		frame.bind();
		GL11.glColor4f(1f, 1f, 1f, 1f);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, frame.getMaxV());
		GL11.glVertex2f(x, y);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x, y + h);
		GL11.glTexCoord2f(frame.getMaxU(), 0);
		GL11.glVertex2f(x + w, y + h);
		GL11.glTexCoord2f(frame.getMaxU(), frame.getMaxV());
		GL11.glVertex2f(x + w, y);
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
