package com.fs.graphics.particle;

/**
 * A particle with a position, a velocity and an age. Its brightness ramps from 0 to 1 over the
 * ramp-up period and then fades to 0 at its max age, past which it is dead.
 */
public abstract class BaseParticle {
	private float x;
	private float y;
	private float dx;
	private float dy;
	private float age;
	private float maxAge = Float.MAX_VALUE;
	private float rampUpPeriod;
	// Negative means no override.
	private float brightnessOverride = -1f;
	private float brightnessMult = 1f;

	/**
	 * Moves by velocity times amount and ages by amount.
	 */
	public void advance(float amount) {
		x += dx * amount;
		y += dy * amount;
		age += amount;
	}

	public boolean isDead() {
		return age > maxAge;
	}

	/**
	 * The override when one is set, else the ramp-up or fade-out level times getBrightnessMult().
	 */
	public float getBrightness() {
		if (brightnessOverride >= 0) {
			return brightnessOverride;
		}
		float level;
		if (age < rampUpPeriod) {
			level = age / rampUpPeriod;
		} else if (age >= maxAge) {
			level = 0f;
		} else {
			level = (maxAge - age) / (maxAge - rampUpPeriod);
		}
		return level * brightnessMult;
	}

	public abstract void render();

	public abstract void preBatch();

	public abstract void preBatch(int passIdx);

	public abstract void postBatch();

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getDx() {
		return dx;
	}

	public void setDx(float dx) {
		this.dx = dx;
	}

	public float getDy() {
		return dy;
	}

	public void setDy(float dy) {
		this.dy = dy;
	}

	public void setMaxAge(float maxAge) {
		this.maxAge = maxAge;
	}

	public void setRampUpPeriod(float rampUpPeriod) {
		this.rampUpPeriod = rampUpPeriod;
	}

	public float getBrightnessOverride() {
		return brightnessOverride;
	}

	public void setBrightnessOverride(float brightnessOverride) {
		this.brightnessOverride = brightnessOverride;
	}

	public float getBrightnessMult() {
		return brightnessMult;
	}

	public void setBrightnessMult(float brightnessMult) {
		this.brightnessMult = brightnessMult;
	}
}
