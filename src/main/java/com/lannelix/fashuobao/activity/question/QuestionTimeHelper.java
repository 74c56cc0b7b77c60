/*
 * Counts elapsed seconds for an exercise, ticking once per second on a Handler and passing each
 * count to a delegate. TimerState holds the elapsed seconds and the pause time, and saveTo and
 * restoreFrom turn it into JSON and back. lastTick marks where time was last measured, and
 * getTimeNotRecord returns the seconds since then and moves the mark forward. setDelegate must be
 * called before startTimer, because every tick calls delegate.renderTime.
 */
package com.lannelix.fashuobao.activity.question;

import android.os.Handler;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.UnitUtils;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.ui.bar.QuestionBar;

public class QuestionTimeHelper {

	public static abstract class QuestionTimeDelegate {
		/**
		 * Receives the count as it stood before the current tick's increment.
		 */
		public abstract void renderTime(int elapsed);

		public void delegate(QuestionTimeHelper questionTimeHelper) {
			questionTimeHelper.setDelegate(this);
		}
	}

	private static class TimerState {
		private int elapsedSeconds;
		/**
		 * Zero means the timer is running. Any other value is the time in milliseconds at which it
		 * was paused.
		 */
		private long pausedAt;
	}

	private class TimerController {

		/**
		 * Created with the no-argument Handler constructor, so it posts to the looper of the
		 * thread that builds this helper.
		 */
		private Handler handler;
		private Runnable tickRunnable;

		{
			handler = new Handler();
			tickRunnable = new Runnable() {
				@Override
				public void run() {
					// takeElapsed(1) returns the count before it adds one, so after start(30) the
					// first tick renders 30 and stores 31.
					delegate.renderTime(takeElapsed(1));
					// Reschedules itself every 1000 ms until pause or stop removes the callback.
					handler.postDelayed(tickRunnable, 1000L);
				}
			};
		}

		private boolean started;
		private long pendingTime;

		/**
		 * Adds whole seconds to the count and moves lastTick back by the full amount. For example,
		 * 2500 ms adds 2 seconds and moves lastTick back by 2500 ms. Before start, the amount is
		 * also kept as pendingTime, replacing any earlier value, and start then recomputes the
		 * count and lastTick from it.
		 */
		public void accumulate(long accumulate) {
			synchronized (state) {
				if (!started) {
					pendingTime = accumulate;
				}
				takeElapsed((int) (accumulate / 1000L));
				lastTick -= accumulate;
			}
		}

        public int takeElapsed(int incremental) {
            synchronized (state) {
                int elapsed = state.elapsedSeconds;
                state.elapsedSeconds += incremental;
                return elapsed;
            }
        }

        public void pause() {
            state.pausedAt = System.currentTimeMillis();
            handler.removeCallbacks(tickRunnable);
        }

        public void resume()	 {
            // Shifts lastTick forward by the length of the pause, so the paused time is not
            // counted. A 5-second pause adds 5000 ms.
            lastTick += System.currentTimeMillis() - state.pausedAt;
            handler.post(tickRunnable);
            state.pausedAt = 0;
        }

        public void start(int elapsed) {
            synchronized (state) {
                if (!started) {
                    started = true;
                    if (state.pausedAt != 0) {
                        delegate.renderTime(state.elapsedSeconds - 1);
                        lastTick = System.currentTimeMillis();
                        pause();
                    }
                }
                // For example, start(30) with pendingTime 4000 sets the count to 34 and lastTick
                // to now minus 4000 ms. pendingTime is then cleared.
                state.elapsedSeconds = elapsed + (int) (pendingTime / 1000L);
                lastTick = System.currentTimeMillis() - pendingTime;
                pendingTime = 0L;
                handler.post(tickRunnable);
            }
        }

        public void stop() {
            handler.removeCallbacks(tickRunnable);
            // Clearing started lets the next start go through the first-start branch again.
            started = false;
        }
    }

	private final TimerState state = new TimerState();
	/**
	 * The time base for getTimeNotRecord. It stays at zero until start or accumulate sets it, and
	 * startTimer only starts without force once it is non-zero.
	 */
	private long lastTick;
	private QuestionTimeDelegate delegate;
	private TimerController timer = new TimerController();
	private QuestionBar questionBar;

	public QuestionTimeHelper(QuestionBar questionBar) {
		this.questionBar = questionBar;
	}

	public void addTime(long accumulate) {
		timer.accumulate(accumulate);
	}

	public int getTimeNotRecord() {
		long now = System.currentTimeMillis();
		int seconds = 0;
		// While paused, time is measured only up to pausedAt, and lastTick is moved to that point
		// so the next call counts from there.
		if (state.pausedAt != 0) {
			seconds = UnitUtils.getSeconds(state.pausedAt - lastTick);
			this.lastTick = state.pausedAt;
		} else {
			seconds = UnitUtils.getSeconds(now - lastTick);
			this.lastTick = now;
		}
		return seconds;
	}

	public void pauseTimer() {
		timer.pause();
	}

	public void restoreFrom(String data) {
		// Copies the fields into the existing state object, because that final object is also the
		// lock used by TimerController.
		TimerState restored = JsonMapper.readValue(data, TimerState.class);
		state.elapsedSeconds = restored.elapsedSeconds;
		state.pausedAt = restored.pausedAt;
	}

	public void setDelegate(QuestionTimeDelegate delegate) {
		this.delegate = delegate;
	}

	public void resumeTimer() {
		timer.resume();
	}

	public String saveTo() {
		return JsonMapper.writeValue(state);
	}

	public void startTimer(Exercise exercise, boolean force) {
		// Starts only once lastTick is set or when force is true. A null exercise never starts
		// the timer.
		if (lastTick != 0 || force) {
			if (exercise != null) {
				// The exercise's recorded cost time becomes the starting count.
				timer.start(exercise.getCostTime());
			}
		}
	}
	
	public void stopTimer() {
		timer.stop();
	}
}
