/*
 * Runs a 60-second CountDownTimer with one-second ticks, disabling the button while it runs and
 * enabling it again in onFinish. The delegate field is read at each tick, so it can be set or
 * replaced while a countdown is running. The timer is cancelled when the view leaves the window.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button for requesting a verification code: countDown() disables it for 60 seconds and reports
 * every second left to the delegate, then enables it again. The delegate may be unset.
 */
public class CountDownButton extends Button {
    private static final int SECONDS = 60;

    private CountDownDelegate delegate;
    private CountDownTimer timer;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(CountDownDelegate delegate) {
        this.delegate = delegate;
    }

    public void countDown() {
        // A second countDown call restarts from 60 instead of running two timers that would both
        // tick and both enable the button.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (delegate != null) {
                    // Ticks arrive slightly under whole seconds, e.g. 58 990 ms left, which rounds
                    // to 59 where a plain division would show 58.
                    delegate.onCountDown((int) Math.round(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                if (delegate != null) {
                    delegate.onCountDownonFinished();
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops later callbacks to a detached view; onFinish then never runs, so the
        // button stays disabled.
        if (timer != null) {
            timer.cancel();
        }
    }

    public static abstract class CountDownDelegate {
        public abstract void onCountDown(int secondsLeft);

        public abstract void onCountDownonFinished();

        /**
         * Same as button.setDelegate(this); replaces any delegate set before.
         */
        public void delegate(CountDownButton button) {
            button.setDelegate(this);
        }
    }
}
