/*
 * Lets the user edit a frequency as five separate digits, three before the decimal point and two
 * after, and a gain on a 0 to 100 seek bar, then hands both back to the caller. onCreate splits
 * the incoming frequency into digit fields and shows them. onClick steps single digits up or down
 * within their limits. On the done button it rebuilds the frequency and gain and returns them in a
 * RESULT_OK intent before finishing.
 */
package com.landanix.onsa440;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingActivitye extends Activity {
	/**
	 * Digits of the frequency being edited: tmpFreq1 to tmpFreq3 are hundreds, tens and ones, and
	 * tmpFreq4 and tmpFreq5 are tenths and hundredths; the defaults spell 440.00.
	 */
	private int tmpFreq1 = 4;
	private int tmpFreq2 = 4;
	private int tmpFreq3 = 0;
	private int tmpFreq4 = 0;
	private int tmpFreq5 = 0;
	private TextView freq1 = null;
	private TextView freq2 = null;
	private TextView freq3 = null;
	private TextView freq4 = null;
	private TextView freq5 = null;
	private SeekBar gainBar = null;

	private float frequency = 440;
	private float gain = 1;

	/**
	 * 起動時の初期化。
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		//OnsA440MainActivityから周波数とゲインを受け取る
		Intent intent = getIntent();
		frequency = intent.getFloatExtra("frequency", 440f);
		gain = intent.getFloatExtra("gain", 1.0f);

		//末尾に0を足して小数点以下2桁の6文字にそろえる
		String str = frequency + "0";
		// Assumes exactly three digits before the point, as the 100 to 999.99 range gives; for
		// example 440.0 becomes "440.00", and 123.45 becomes "123.450" and is then cut to
		// "123.45".
		str = str.substring(0, 6);

		//一文字ずつ取得
		tmpFreq1 = Integer.parseInt(str.substring(0, 1));
		tmpFreq2 = Integer.parseInt(str.substring(1, 2));
		tmpFreq3 = Integer.parseInt(str.substring(2, 3));
		// Index 3 holds the decimal point, so it is skipped.
		tmpFreq4 = Integer.parseInt(str.substring(4, 5));
		tmpFreq5 = Integer.parseInt(str.substring(5, 6));

		freq1 = findViewById(R.id.freq1);
		freq2 = findViewById(R.id.freq2);
		freq3 = findViewById(R.id.freq3);
		freq4 = findViewById(R.id.freq4);
		freq5 = findViewById(R.id.freq5);
		freq1.setText(String.valueOf(tmpFreq1));
		freq2.setText(String.valueOf(tmpFreq2));
		freq3.setText(String.valueOf(tmpFreq3));
		freq4.setText(String.valueOf(tmpFreq4));
		freq5.setText(String.valueOf(tmpFreq5));

		gainBar = findViewById(R.id.gainSeekBar);
		// With a maximum of 100, each progress step is 0.01 of gain.
		gainBar.setMax(100);
		// Gain 0..1 maps to progress 0..100, rounded, so 1.0 gives 100 and 0.53 gives 53.
		gainBar.setProgress(Math.round(gain * 100));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Dispatches on the clicked view's id; views with any other id do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.done:
				// The digits are recombined as hundredths of a hertz: 4, 4, 0, 0, 0 gives 44000,
				// which the next line divides by 100 to get 440.0.
				frequency = tmpFreq1 * 10000 + tmpFreq2 * 1000 + tmpFreq3 * 100 + tmpFreq4 * 10 + tmpFreq5;
				frequency /= 100f;
				// Converts progress 0 to 100 back to gain 0 to 1, so 53 gives 0.53.
				gain = gainBar.getProgress();
				gain /= 100f;
				Intent intent = new Intent();
				intent.putExtra("frequency", frequency);
				intent.putExtra("gain", gain);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.upfreq1:
				tmpFreq1 = tmpFreq1 + 1;
				// Each digit stops at 9; when it is clamped the view already shows 9, so the text
				// is only updated on a real change.
				if (9 < tmpFreq1) {
					tmpFreq1 = 9;
				}else{
					freq1.setText(String.valueOf(tmpFreq1));
				}
				break;
			case R.id.upfreq2:
				tmpFreq2 = tmpFreq2 + 1;
				if (9 < tmpFreq2) {
					tmpFreq2 = 9;
				}else{
					freq2.setText(String.valueOf(tmpFreq2));
				}
				break;
			case R.id.upfreq3:
				tmpFreq3 = tmpFreq3 + 1;
				if (9 < tmpFreq3) {
					tmpFreq3 = 9;
				}else{
					freq3.setText(String.valueOf(tmpFreq3));
				}
				break;
			case R.id.upfreq4:
				tmpFreq4 = tmpFreq4 + 1;
				if (9 < tmpFreq4) {
					tmpFreq4 = 9;
				}else{
					freq4.setText(String.valueOf(tmpFreq4));
				}
				break;
			case R.id.upfreq5:
				tmpFreq5 = tmpFreq5 + 1;
				if (9 < tmpFreq5) {
					tmpFreq5 = 9;
				}else{
					freq5.setText(String.valueOf(tmpFreq5));
				}
				break;

			case R.id.dwfreq1:
				tmpFreq1 = tmpFreq1 - 1;
				// The leading digit stops at 1, not 0, so the frequency stays at 100.00 or above;
				// every other digit stops at 0.
				if (tmpFreq1 < 1) {
					tmpFreq1 = 1;
				}else{
					freq1.setText(String.valueOf(tmpFreq1));
				}
				break;
			case R.id.dwfreq2:
				tmpFreq2 = tmpFreq2 - 1;
				if (tmpFreq2 < 0) {
					tmpFreq2 = 0;
				}else{
					freq2.setText(String.valueOf(tmpFreq2));
				}
				break;
			case R.id.dwfreq3:
				tmpFreq3 = tmpFreq3 - 1;
				if (tmpFreq3 < 0) {
					tmpFreq3 = 0;
				}else{
					freq3.setText(String.valueOf(tmpFreq3));
				}
				break;
			case R.id.dwfreq4:
				tmpFreq4 = tmpFreq4 - 1;
				if (tmpFreq4 < 0) {
					tmpFreq4 = 0;
				}else{
					freq4.setText(String.valueOf(tmpFreq4));
				}
				break;
			case R.id.dwfreq5:
				tmpFreq5 = tmpFreq5 - 1;
				if (tmpFreq5 < 0) {
					tmpFreq5 = 0;
				}else{
					freq5.setText(String.valueOf(tmpFreq5));
				}
				break;
		}
	}
}
