/*
 * Wraps Android's CountDownTimer to pass its ticks and its completion on to a
 * PodcastCountdownListener. Ticks are passed on only while the visibility flag is true; it starts
 * true and setCountDownVisible changes it. Completion is passed on whatever the flag says. With a
 * null listener both callbacks do nothing.
 */
package com.syterix.tiesto.util;

import android.os.CountDownTimer;

public class PodcastCountdownTimer extends CountDownTimer {

	private PodcastCountdownListener listener;

	private boolean isCountDownVisible;

	public PodcastCountdownTimer(long millisInFuture, long countDownInterval, PodcastCountdownListener listener) {
		super(millisInFuture, countDownInterval);
		isCountDownVisible = true;
		this.listener = listener;
	}

	public void setCountDownVisible(boolean isCountDownVisible) {
		this.isCountDownVisible = isCountDownVisible;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (listener != null && isCountDownVisible)
			listener.onCountdownUpdate(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		if (listener != null)
			listener.onCountdownComplete();
	}

	public interface PodcastCountdownListener {
		public void onCountdownUpdate(long millisUntilFinished);

		public void onCountdownComplete();
	}
}
