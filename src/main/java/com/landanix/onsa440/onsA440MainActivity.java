/*
 * Plays a continuous sine tone that each touch switches on or off, at a frequency and gain loaded
 * from shared preferences and edited through SettingActivitye. onResume creates an AudioTrack and
 * starts a thread that keeps writing buffers to it, filled from Synth while playing is set and
 * with zeros otherwise. onPause stops that thread and releases the track. The thread shares the
 * volatile running, playing and audioTrack fields with the UI thread, and it reads frequency and
 * gain once per buffer, so new settings take effect at the next block.
 */
package com.landanix.onsa440;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class onsA440MainActivity extends Activity {
    private volatile AudioTrack audioTrack;
    private SharedPreferences sharedPreferences;

    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int MODE = AudioTrack.MODE_STREAM;
    /**
     * getMinBufferSize returns a size in bytes; the same number is used both as the track's buffer
     * size and as the count of samples per write.
     */
    private static final int BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
    /**
     * Sized like the write buffer, so the copy loop can read BUFFER_SIZE entries from each block
     * Synth returns.
     */
    private Synth synth = new Synth(BUFFER_SIZE, SAMPLE_RATE);
    /**
     * running keeps the writer thread alive; playing only chooses between tone and silence.
     */
    private volatile boolean running = false;
    private volatile boolean playing = false;

    int imgIDPlay = R.drawable.play;
    int imgIDStop = R.drawable.stop;
    private float frequency = 440;
    private float gain = 1;
    private ImageView imageView = null;
    private TextView frequencyTextView = null;

    /**
     * Makes sure the ad is requested only once, even if the initialization callback runs more than
     * once.
     */
    private boolean isFirstMobileAdsInitializationComplete = false;

    /**
     * 起動時の初期化。
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onsa440_main);
        imageView = findViewById(R.id.image_view);
        imageView.setImageResource(imgIDStop);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        frequency = sharedPreferences.getFloat("frequency", 440);
        // Stored values outside 100 to 999.99 fall back to 440, because the settings screen can
        // only show three integer digits and two decimals.
        if (frequency < 100 || 999.99F < frequency) {
            frequency = 440;
        }
        gain = sharedPreferences.getFloat("gain", 1);
        if (gain < 0 || 1 < gain) {
            gain = 1;
        }
        frequencyTextView = findViewById(R.id.frequency_text);
        updateFrequencyTextView();
        MobileAds.initialize(this, initializationStatus -> {
            if (!isFirstMobileAdsInitializationComplete) {
                isFirstMobileAdsInitializationComplete = true;
                AdView adView = findViewById(R.id.adView);
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new track is built on each resume, because onPause releases the previous one.
        audioTrack = new AudioTrack(STREAM_TYPE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, BUFFER_SIZE, MODE);
        startBackgroundThread();
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        imageView.setImageResource(imgIDStop);
        // Setting playing to false and resetting the synth means the next touch after resuming
        // starts silent and at phase zero.
        playing = false;
        synth.reset();
        // The thread is stopped before release so that it stops writing; the null assignment then
        // makes any late iteration skip its write.
        stopBackgroundThread();
        audioTrack.release();
        audioTrack = null;
        super.onPause();
    }

    private void startBackgroundThread() {
        // running is set before the thread starts, so the loop does not exit at once, and play is
        // called before the first write.
        running = true;
        audioTrack.play();
        synth.reset();
        new Thread() {
            @Override
            public void run() {
                short[] buffer = new short[BUFFER_SIZE];

                while (running) {
                    if (playing) {
                        synth.setParam(frequency, gain);
                        double[] tmpBuffer = synth.nextBuffer();
                        for (int i = 0; i < BUFFER_SIZE; i++) {
                            // Scales the -1 to 1 samples to 16-bit PCM; for example 0.5 becomes
                            // 16383.
                            buffer[i] = (short)(tmpBuffer[i] * Short.MAX_VALUE);
                        }
                    } else {
                        // Zeros are written while stopped, so the track keeps receiving data and
                        // the loop keeps its pace.
                        for (int i = 0; i < BUFFER_SIZE; i++) {
                            buffer[i] = 0;
                        }
                    }
                    // onPause sets audioTrack to null, so writes after that are skipped. The field
                    // is read once, so it can't turn null between the check and the write.
                    AudioTrack track = audioTrack;
                    if (track != null) {
                        track.write(buffer, 0, BUFFER_SIZE);
                    }
                }
            }
        }.start();
    }

    private void stopBackgroundThread() {
        running = false;
        audioTrack.stop();
    }


    /**
     * タッチイベントの処理
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-down action toggles, so each touch flips the state once; stopping also
        // resets the synth so the next tone starts at phase zero.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!playing) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                imageView.setImageResource(imgIDPlay);
                playing = true;
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                imageView.setImageResource(imgIDStop);
                playing = false;
                synth.reset();
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * ボタン，セットアクティビティを開く
     * ボタン，セットアクティビティに周波数を渡す
     * @param v
     */
    public void onClick(View v) {
        if (R.id.setting_button == v.getId()) {
            Intent intent = new Intent(this, SettingActivitye.class);
            intent.putExtra("frequency", frequency);
            intent.putExtra("gain", gain);
            // Request code 1000 is the value onActivityResult checks before it accepts returned
            // values.
            startActivityForResult(intent, 1000);
        }
    }


    /**
     * 周波数を取得する
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as backing out, leaves the current frequency and
        // gain unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (1000 == requestCode && data != null) {
            frequency = data.getFloatExtra("frequency", 440);
            gain = data.getFloatExtra("gain", 1);
            updateFrequencyTextView();
            // Saved so that the next onCreate loads the same values.
            sharedPreferences.edit().putFloat("frequency", frequency).apply();
            sharedPreferences.edit().putFloat("gain", gain).apply();
        }
    }

    private void updateFrequencyTextView() {
        // Same padding as in the settings screen: 440.0 is shown as "440.00Hz".
        String str = frequency + "0";
        str = str.substring(0, 6) + "Hz";
        frequencyTextView.setText(str);
    }
}
