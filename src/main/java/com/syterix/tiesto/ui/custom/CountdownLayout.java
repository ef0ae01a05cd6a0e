package com.syterix.tiesto.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syterix.tiesto.R;
import com.syterix.tiesto.util.CountdownManager;
import com.syterix.tiesto.util.PodcastCountdownTimer;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Countdown layout that holds four TextViews for days, hours, minutes and seconds, with a one second timer that
 * updates the views. When the countdown is finished, the
 * {@link com.syterix.tiesto.ui.custom.CountdownLayout.CountdownListener} that is set via {@link #setCountdownListener(CountdownListener)}
 * is notified, so that it can act when the countdown is completed.
 */
public class CountdownLayout extends RelativeLayout implements PodcastCountdownTimer.PodcastCountdownListener {

    @Bind(R.id.tvCountDownDays)
    TextView tvCountdownDays;
    @Bind(R.id.tvCountDownHours)
    TextView tvCountdownHours;
    @Bind(R.id.tvCountDownMin)
    TextView tvCountdownMin;
    @Bind(R.id.tvCountDownSec)
    TextView tvCountdownSec;

    /**
     * The "00" pattern pads each unit to at least two digits, so 5 prints as "05"; a day count
     * above 99 still prints in full.
     */
    private DecimalFormat mFormatter = new DecimalFormat("00");


    public CountdownLayout(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CountdownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CountdownLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        init();
    }

    private LayoutInflater mInflater;
    private ViewTreeObserver vto;

    void init() {
        mInflater.inflate(R.layout.countdown_layout, this);
        // Bound here, by every constructor, so a layout made in code has its views too.
        ButterKnife.bind(this);
        vto = getViewTreeObserver();
        vto.addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (counter != null) {
                }
            }
        });

    }

    /**
     * Always cancels the running timer. When visible, a fresh timer is built from the current
     * clock, so the time spent hidden is not lost. Does nothing before startCountdown has created
     * a timer.
     */
    public void setCountdownVisible(boolean visible) {
        if (counter != null) {
            counter.cancel();
            if (visible) {
                resumeCountdown();
            }
        }
    }

    private CountdownListener listener;

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    private PodcastCountdownTimer counter;
    private boolean countdownStarted;

    /**
     * Starts the countdown if it is not already running, using the {@link com.syterix.tiesto.util.CountdownManager}
     * to determine how much time remains.
     */
    public void startCountdown() {
        // This guard stops repeated calls from starting a second timer that would update the same
        // views.
        if (counter == null || !countdownStarted) {

            long now = Calendar.getInstance().getTimeInMillis();
            // Remaining time comes from the wall clock and the next podcast date, not from any
            // earlier timer.
            long diff = CountdownManager.use().getNextPodcastDateInMilli() - now;

            // A 1000 ms interval gives one onCountdownUpdate per second.
            counter = new PodcastCountdownTimer(diff, 1000, this);
            // Set before start: a date already past completes the countdown within start().
            countdownStarted = true;
            counter.start();
        }
    }


    private void resumeCountdown() {
        long now = Calendar.getInstance().getTimeInMillis();
        long diff = CountdownManager.use().getNextPodcastDateInMilli() - now;

        counter = new PodcastCountdownTimer(diff, 1000, this);
        countdownStarted = true;
        counter.start();
    }


    @Override
    public void onCountdownComplete() {
        // A new date starts a new timer.
        countdownStarted = false;
        // The listener is optional; without one, completion is ignored.
        if (listener != null) listener.onCountdownComplete();
    }

    @Override
    public void onCountdownUpdate(long millisUntilFinished) {
        // Each unit subtracts the larger units. For 90061000 ms: 1 day; 25 - 24 = 1 hour; 1501 -
        // 1500 = 1 minute; 90061 - 90060 = 1 second.
        tvCountdownDays.setText(mFormatter.format(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)));
        tvCountdownHours.setText(mFormatter.format(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))));

        tvCountdownMin.setText(mFormatter.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
        tvCountdownSec.setText(mFormatter.format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
    }

    /**
     * The interface that classes need to implement in order to receive notification about the countdown completion.
     */
    public interface CountdownListener {

        void onCountdownComplete();
    }
}
