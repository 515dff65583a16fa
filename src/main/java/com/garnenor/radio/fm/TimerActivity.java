/*
 * Runs a countdown screen that stops playback in the main activity, shared through AppState, when
 * it reaches zero. A slider picks the duration, from 0 to 60 minutes. The start button launches a
 * ticker whose callbacks each take one second off remainingSeconds. The slider listener,
 * updateTimeDisplay and decrementTimer all share remainingSeconds, so the display and the count
 * stay in step. onCreate must bind views before the setup methods that use those fields.
 */
package com.garnenor.radio.fm;

import app.AppEdition;
import app.radio.AppState;
import app.radio.AppUtils;
import app.radio.TenjinTracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class TimerActivity extends Activity {

	private CountDownTimer countDownTimer;

	private TextView timeText;
	private SeekBar seekBar;
	private TextView startButton;
	private TextView stopButton;
	/**
	 * Starts at 1200 s (20 minutes), the value the slider's initial progress of 50 maps to.
	 */
	private int remainingSeconds = 1200;
	private int sliderProgress = 50;

	/**
	 * Static, and released and replaced on every onCreate.
	 */
	private static MediaPlayer mediaPlayer;

	/**
	 * Restores the start button, cancels any running ticker and, if the main activity exists,
	 * clears its player icons and stops playback.
	 */
	private void stopTimer() {
		startButton.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.GONE);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (AppState.mainActivity != null) {
			AppState.mainActivity.setPlayerIcons(false);
			AppState.mainActivity.stopPlayback();
		}
	}

	private void decrementTimer() {
		remainingSeconds = Math.max(remainingSeconds - 1, 0);
		updateTimeDisplay(remainingSeconds);
		// The local copy of sliderProgress is needed because setProgress(0) fires the listener,
		// which overwrites sliderProgress with 0. Restoring the old progress then makes the
		// listener play the sound, since the new count differs from 0.
		if (remainingSeconds < 1) {
			countDownTimer.cancel();
			stopTimer();
			// The slider is moved off and back, so its listener sets the count again.
			int progress = sliderProgress;
			seekBar.setProgress(0);
			seekBar.setProgress(progress);
			AppState.mainActivity.stopPlayback();
		}
	}

	@Override
	public void onBackPressed() {
		AppUtils.logEvent("TimerActivity_onBackPressed");
		// REORDER_TO_FRONT brings the existing main activity forward instead of finishing this
		// one. That keeps this activity and its running ticker alive, with a reference kept in
		// AppState.timerActivity.
		Intent intent_main = new Intent(TimerActivity.this, MainActivity.class);
		AppState.timerActivity = TimerActivity.this;
		intent_main.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent_main);
	}

	private void bindViews() {
		timeText = findViewById(R.id.timerAlarmTime);
		seekBar = findViewById(R.id.seekBarAlarmTime);
		startButton = findViewById(R.id.startButton);
		stopButton = findViewById(R.id.stopButton);
	}

	private void setupBackButton() {
		TextView backBut = findViewById(R.id.buttonBackKey);
		backBut.setTypeface(AppState.awesomeFont);
		backBut.setText(Html.fromHtml("&#xf104;"));
		backBut.setVisibility(View.VISIBLE);
		backBut.setOnClickListener(v -> {
			AppUtils.logEvent("TimerActivity_back");
			onBackPressed();
		});
	}

	private void setupFonts() {
		timeText.setTypeface(AppState.lcdFont);
		TextView timerClock = findViewById(R.id.timerClock2);
		TextView minutesLabel = findViewById(R.id.minutesLabel);
		timerClock.setTypeface(AppState.lcdFont);
		minutesLabel.setTypeface(AppState.lcdFont);
	}

	private void setupButtons() {
		startButton.setOnClickListener(v -> {
			AppUtils.logEvent("TimerActivity_click_Start");
			// Outside the full version, the button only opens the upgrade flow and starts no
			// countdown.
			if (!AppEdition.fullVersion) {
				AppState.mainActivity.openFullVersion(AppState.mainActivity);
				return;
			}
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			// Any previous ticker is cancelled first, so only one ticker decrements the count at a
			// time.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			// The extra 5000 ms keeps ticks coming until decrementTimer itself reaches zero and
			// cancels. For 1200 s, the ticker runs for 1,205,000 ms.
			countDownTimer = new CountdownTicker(this, remainingSeconds * 1000 + 5000, 1000L).start();

			if (AppState.mainActivity != null) {
				AppState.mainActivity.setPlayerIcons(true);
				if(!AppState.isPlaying) {
					AppState.mainActivity.onPlayClicked();
				}
			}
		});
		stopButton.setOnClickListener(v -> {
			AppUtils.logEvent("TimerActivity_click_Stop");
			stopTimer();
		});
	}

	private void setupSeekBar() {
		seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.MULTIPLY);
		seekBar.setMax(100);
		// This is set before the listener is attached, so the starting value plays no sound.
		seekBar.setProgress(50);
		seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sliderProgress = progress;
				// First half of the slider covers 0-20 minutes, the second half 20-60 minutes in 5-minute steps
				int minutes = (progress <= 50) ? progress * 4 / 10 : (progress - 50) * 4 / 5 / 5 * 5 + 20;
				// For progress=63, (13*4/5)/5*5 = 10, plus 20 gives 30 minutes (1800 s).
				// progress=100 gives 60 minutes.
				int newRemainingSeconds = minutes * 60;
				// The comparison must come before updateTimeDisplay, which overwrites
				// remainingSeconds. The sound plays only on a real change to a nonzero duration.
				if (newRemainingSeconds != remainingSeconds && newRemainingSeconds > 0) {
					if (mediaPlayer != null) {
						mediaPlayer.seekTo(0);
						mediaPlayer.start();
					}
				}
				updateTimeDisplay(newRemainingSeconds);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Also stores the value as the live count. For example, 65 s displays as 01:05.
	 */
	private void updateTimeDisplay(int seconds) {
		remainingSeconds = seconds;
		int minutes = seconds / 60;
		int secondsLeft = seconds % 60;
		timeText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", secondsLeft));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_timer);

		AppUtils.logEvent("TimerActivity_onCreate");
		// The previous instance's player is released before being replaced, so only one is held.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(this, R.raw.timer);

		bindViews();
		setupFonts();
		setupButtons();
		setupSeekBar();
		setupBackButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.logEvent("TimerActivity_onResume");
		TenjinTracker.connectTenjin(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		AppUtils.logEvent("TimerActivity_onStop");
		super.onStop();
	}

	/**
	 * Static nested class holding an explicit activity reference. Both callbacks take exactly one
	 * second off the count; onTick and onFinish behave the same.
	 */
	static class CountdownTicker extends CountDownTimer {

		final TimerActivity activity;

		CountdownTicker(TimerActivity activity, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onFinish() {
			activity.decrementTimer();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			activity.decrementTimer();
		}
	}
}
