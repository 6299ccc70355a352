/*
 * Produces consecutive blocks of samples of sin(2πft)·gain. Time advances by one sample period per
 * sample, so the phase carries on across blocks. The same array is refilled and returned on each
 * call, and reset restarts time at zero.
 */
package com.landanix.onsa440;

/**
 * 正弦波をまとめて生成するクラス。
 */
public class Synth {
	private double frequency;
	private float sampleRate;
	private double t = 0;
	private float gain;
	private double[] buffer;

	public Synth(int bufferSize, int sampleRate) {
		this.buffer = new double[bufferSize];
		this.sampleRate = sampleRate;
	}

	public void setParam(float frequency, float gain) {
		this.frequency = frequency;
		this.gain = gain;

	}

	public double[] nextBuffer() {
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = Math.sin(2 * Math.PI * t * frequency)*gain;
			t += 1 / sampleRate;
		}
		return buffer;
	}

	public void reset() {
		t = 0;
	}
}
