/*
 * Drives the main tuner screen through Robolectric and checks what it shows and stores. Helpers
 * read the frequency label, the drawable behind the image, the keep-screen-on window flag and the
 * settings launch, while tap and openSettings act as a user would. Tests link the main screen to
 * the settings screen by passing the launch intent into a built SettingActivitye and handing its
 * result back. State carries from one start to the next only through default shared preferences.
 */
package com.landanix.onsa440;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Every test that resumes the main screen pauses it again, as its audio thread loops until onPause. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static ActivityController<onsA440MainActivity> start() {
        // setup() runs the activity through create, start and resume, so the screen is live when
        // it returns.
        return Robolectric.buildActivity(onsA440MainActivity.class).setup();
    }

    private static String frequencyText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.frequency_text)).getText().toString();
    }

    private static int imageId(Activity activity) {
        // Identifies the shown drawable by the resource id the Robolectric shadow recorded when it
        // was created, so it can be compared with R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId();
    }

    private static boolean screenKeptOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** A tap on the middle of the image, dispatched as the window would. */
    private static void tap(Activity activity) {
        View image = activity.findViewById(R.id.image_view);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // Coordinates are in window space: the view's window location plus half its size, so the
        // event takes the normal dispatch path to the image view. Only ACTION_DOWN is sent, and
        // the tests expect that alone to toggle the tone.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                at[0] + image.getWidth() / 2f, at[1] + image.getHeight() / 2f, 0));
    }

    private static IntentForResult openSettings(Activity activity) {
        activity.findViewById(R.id.setting_button).performClick();
        // Takes the next recorded start-for-result, so each call must follow its own click.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void opensWithDefaultFrequencyStopImageAndAd() {
        ActivityController<onsA440MainActivity> controller = start();
        onsA440MainActivity activity = controller.get();
        assertEquals("440.00Hz", frequencyText(activity));
        assertEquals(R.drawable.stop, imageId(activity));
        // The ad view gains a background only when loadAd runs, so a non-null background shows the
        // ad was requested at startup.
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
        controller.pause();
    }

    @Test
    public void storedValuesOutOfRangeFallBack() {
        // commit() writes synchronously, before the activity reads preferences. 1000 Hz lies above
        // the 999.99 that five digits can hold, and gain 1.5 exceeds 1; the test expects both to
        // fall back to the defaults.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("frequency", 1000).putFloat("gain", 1.5f).commit();
        ActivityController<onsA440MainActivity> controller = start();
        assertEquals("440.00Hz", frequencyText(controller.get()));
        // Gain is not shown on the main screen, so it is read from the extras sent to settings.
        assertEquals(1f, openSettings(controller.get()).intent.getFloatExtra("gain", 0), 0);
        controller.pause();
    }

    @Test
    public void tapStartsAndStopsTone() {
        ActivityController<onsA440MainActivity> controller = start();
        onsA440MainActivity activity = controller.get();
        tap(activity);
        assertEquals(R.drawable.play, imageId(activity));
        assertTrue(screenKeptOn(activity));
        tap(activity);
        assertEquals(R.drawable.stop, imageId(activity));
        assertFalse(screenKeptOn(activity));
        controller.pause();
    }

    @Test
    public void settingButtonOpensSettingsWithFrequencyAndGain() {
        ActivityController<onsA440MainActivity> controller = start();
        IntentForResult started = openSettings(controller.get());
        assertEquals(1000, started.requestCode);
        assertEquals(SettingActivitye.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(440f, started.intent.getFloatExtra("frequency", 0), 0);
        assertEquals(1f, started.intent.getFloatExtra("gain", 0), 0);
        controller.pause();
    }

    @Test
    public void settingsResultIsShownAndKeptForNextStart() {
        ActivityController<onsA440MainActivity> controller = start();
        IntentForResult started = openSettings(controller.get());
        SettingActivitye settings = Robolectric.buildActivity(SettingActivitye.class, started.intent).setup().get();
        // From 440.00 (digits 44000), the first digit goes up to give 54000. Both down clicks hit
        // digits already at 0, which stay there, so the frequency ends at 540.00. Progress 53
        // gives gain 0.53.
        settings.findViewById(R.id.upfreq1).performClick();
        settings.findViewById(R.id.dwfreq5).performClick();
        settings.findViewById(R.id.dwfreq4).performClick();
        ((SeekBar) settings.findViewById(R.id.gainSeekBar)).setProgress(53);
        settings.findViewById(R.id.done).performClick();
        // Passing the original launch intent lets Robolectric match the result to the pending
        // request and its code 1000.
        shadowOf(controller.get()).receiveResult(started.intent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        assertEquals("540.00Hz", frequencyText(controller.get()));
        controller.pause();

        // A fresh activity has only preferences to go on, so seeing 540.00Hz here proves the
        // result was stored.
        controller = start();
        assertEquals("540.00Hz", frequencyText(controller.get()));
        assertEquals(0.53f, openSettings(controller.get()).intent.getFloatExtra("gain", 0), 0);
        controller.pause();
    }

    @Test
    public void cancelledSettingsChangeNothing() {
        ActivityController<onsA440MainActivity> controller = start();
        IntentForResult started = openSettings(controller.get());
        Intent data = new Intent().putExtra("frequency", 523.25f).putExtra("gain", 0.5f);
        // The extras hold valid values, so only the RESULT_CANCELED code keeps them from being
        // applied.
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, data);
        assertEquals("440.00Hz", frequencyText(controller.get()));
        controller.pause();
        // Checked after pause, so the pause did not write a frequency key either.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(controller.get()).contains("frequency"));
    }

    @Test
    public void pauseStopsToneAndResumePlaysAgain() {
        ActivityController<onsA440MainActivity> controller = start();
        onsA440MainActivity activity = controller.get();
        tap(activity);
        controller.pause();
        // Pausing alone, with no second tap, must stop the tone and release the screen.
        assertEquals(R.drawable.stop, imageId(activity));
        assertFalse(screenKeptOn(activity));
        controller.resume();
        // One tap after resume plays again, so the screen came back in the stopped state.
        tap(activity);
        assertEquals(R.drawable.play, imageId(activity));
        controller.pause();
    }
}
