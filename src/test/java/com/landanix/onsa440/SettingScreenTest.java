/*
 * Checks the settings screen's frequency editor and the result it returns. The frequency shows as
 * five single-digit labels, three before the decimal point and two after, and each digit has its
 * own up and down button. Gain is a seek bar whose progress is the gain times 100. Helpers open
 * the screen with frequency and gain extras, read the labels in order and click a whole row of
 * buttons.
 */
package com.landanix.onsa440;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    /**
     * The three arrays run in the same digit order, most significant first.
     */
    private static final int[] DIGITS = {R.id.freq1, R.id.freq2, R.id.freq3, R.id.freq4, R.id.freq5};
    private static final int[] UPS = {R.id.upfreq1, R.id.upfreq2, R.id.upfreq3, R.id.upfreq4, R.id.upfreq5};
    private static final int[] DOWNS = {R.id.dwfreq1, R.id.dwfreq2, R.id.dwfreq3, R.id.dwfreq4, R.id.dwfreq5};

    private static SettingActivitye open(float frequency, float gain) {
        Intent intent = new Intent().putExtra("frequency", frequency).putExtra("gain", gain);
        return Robolectric.buildActivity(SettingActivitye.class, intent).setup().get();
    }

    private static String digits(Activity activity) {
        StringBuilder shown = new StringBuilder();
        for (int id : DIGITS) {
            shown.append(((TextView) activity.findViewById(id)).getText());
        }
        return shown.toString();
    }

    private static void clickAll(Activity activity, int[] ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void showsFrequencyAsFiveDigitsAndGainOnBar() {
        SettingActivitye activity = open(523.25f, 0.53f);
        assertEquals("52325", digits(activity));
        assertEquals(53, ((SeekBar) activity.findViewById(R.id.gainSeekBar)).getProgress());
    }

    @Test
    public void digitButtonsStepWithinLimits() {
        SettingActivitye activity = open(440f, 1f);
        clickAll(activity, UPS);
        // From 44000, one up per digit gives 55111. Two rounds of downs take each 5 to 3, while
        // each 1 stops at 0 rather than wrapping.
        assertEquals("55111", digits(activity));
        clickAll(activity, DOWNS);
        clickAll(activity, DOWNS);
        assertEquals("33000", digits(activity));

        activity = open(999.99f, 1f);
        // 99999 cannot rise further, so the ups change nothing and one round of downs gives 88888.
        clickAll(activity, UPS);
        clickAll(activity, DOWNS);
        assertEquals("88888", digits(activity));

        activity = open(100f, 1f);
        // From 10000 the downs change nothing, since the first digit does not go below 1. The ups
        // then give 21111.
        clickAll(activity, DOWNS);
        clickAll(activity, UPS);
        assertEquals("21111", digits(activity));
    }

    @Test
    public void doneReturnsFrequencyAndGain() {
        SettingActivitye activity = open(440f, 1f);
        // Up on the last digit adds 0.01 Hz, taking 440.00 to 440.01, and progress 25 returns gain
        // 0.25.
        activity.findViewById(R.id.upfreq5).performClick();
        ((SeekBar) activity.findViewById(R.id.gainSeekBar)).setProgress(25);
        activity.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(440.01f, result.getFloatExtra("frequency", 0), 0);
        assertEquals(0.25f, result.getFloatExtra("gain", 0), 0);
        assertTrue(activity.isFinishing());
    }
}
