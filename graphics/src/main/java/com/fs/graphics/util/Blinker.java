package com.fs.graphics.util;

public class Blinker {
	private BlinkState state = BlinkState.IDLE;
	
	private float onTime;
	private int cycleTarget;
	private float cycleLength;
	
	private BlinkListener listener;
	
	private int completedCycles = 0;
	
	private float elapsed = 0;
	
	/**
	 * a blinker stays on for onTime and off for offTime, over and over. each
	 * completed on/off cycle is counted; once cycleTarget cycles have completed
	 * it reports itself as being finished
	 * 
	 * it stays idle until turnOn() is called
	 * 
	 * include a listener to get notified of on/off events
	 */
	public Blinker(float onTime, float offTime, int cycleTarget, BlinkListener listener) {
		this.onTime = onTime;
		this.cycleTarget = cycleTarget;
		this.listener = listener;
		this.cycleLength = onTime + offTime;
	}
	
	/**
	 * force on
	 */
	public void turnOn() {
		// Notifies blinkOn even when already on.
		if (listener != null) {
			listener.blinkOn();
		}
		this.state = BlinkState.ON;
	}
	
	/**
	 * advance a small bit of time. 
	 */
	public void update(float df) {
		
		if (this.state == BlinkState.IDLE) {
			return;
		}
		
		elapsed += df;
		// This is the position within the current on/off period. For example, with on 0.5, off 0.5
		// and elapsed 1.3, this gives 1.3 - 1 × 1.0 = 0.3, which is within onTime, so the blinker
		// is on.
		float cycle = elapsed - ((int)(elapsed / cycleLength) * cycleLength);
		
		if (cycle <= onTime) {
			if (this.state == BlinkState.OFF) {
				if (listener != null) {
					listener.blinkOn();
				}
				this.state = BlinkState.ON;
			}
		} else {
			// Cycles count only on an on-to-off switch, so one large df that skips several periods
			// adds just one.
			if (this.state == BlinkState.ON) {
				if (listener != null) {
					listener.blinkOff();
				}
				this.state = BlinkState.OFF;
				completedCycles++;
			}
		}
	}
	
	/**
	 * A cycleTarget of 0 or less reports finished even before turnOn.
	 */
	public boolean isFinished() {
		if (completedCycles >= cycleTarget) {
			return true;
		}
		return false;
	}
	
	private static enum BlinkState {
		IDLE,
		ON,
		OFF;
	}
	
	public static interface BlinkListener {
		public void blinkOn();
		public void blinkOff();
	}
}
