/*
 * Checks Synth as a sine generator at 44100 Hz in 64-sample buffers. Sample n must equal gain
 * times sin(2π·f·n/44100), with phase carried across buffers, and reset() restarts at phase zero.
 */
package com.landanix.onsa440;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SynthTest {
    @Test
    public void nextBufferIsSineWithinGainAndContinuous() {
        Synth synth = new Synth(64, 44100);
        synth.setParam(441, 0.5f);
        double[] buffer = null;
        for (int n = 0; n < 128; n++) {
            // A new buffer every 64 samples while n keeps counting tests phase continuity across
            // the boundary.
            if (n % 64 == 0) {
                buffer = synth.nextBuffer();
            }
            assertEquals(0.5 * Math.sin(2 * Math.PI * 441 * n / 44100.0), buffer[n % 64], 1e-4);
        }
    }

    @Test
    public void resetStartsAtPhaseZero() {
        Synth synth = new Synth(64, 44100);
        synth.setParam(441, 1);
        double[] first = synth.nextBuffer().clone();
        synth.nextBuffer();
        synth.reset();
        assertEquals(first[10], synth.nextBuffer()[10], 0);
    }
}
