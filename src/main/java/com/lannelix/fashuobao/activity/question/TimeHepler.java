/*
 * Counts elapsed seconds on a Handler and passes each value to a QuestionTimeDelegate. TimeState
 * holds the shown time and the pause timestamp. TimerController guards that state with
 * synchronized blocks and a running flag, so repeated start, pause or resume calls do nothing. Set
 * a delegate before starting, because the first tick calls renderTime immediately. The state can
 * be saved to JSON and restored from it.
 */
package com.lannelix.fashuobao.activity.question;

import android.os.Handler;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.question.Exercise;

public class TimeHepler {

	private static class TimeState {
		private int showTime;
		private long pausedAt;
	}

	public static abstract class QuestionTimeDelegate {
		public void delegate(TimeHepler helper) {
			helper.setDelegate(this);
		}

		public abstract void renderTime(int timeInSeconds);
	}

	private class TimerController {
		
		/**
		 * Handler() binds to the looper of the thread that builds this helper, so it must be built
		 * on a thread with a Looper, and ticks run there.
		 */
		private Handler handler = new Handler();
		private boolean running;

		/**
		 * Returns the value from before the increment: with showTime 30 it renders 30 and stores
		 * 31.
		 */
		public int advanceShowTime(int timeDiffInSeconds) {
			synchronized (timeState) {
				final int showTime = timeState.showTime;
				timeState.showTime += timeDiffInSeconds;
				return showTime;
			}
		}
		public void pause() {
			synchronized (timeState) {
				if(running) {
					FCLog.d(this, "pauseTimer");
					// pausedAt is only recorded here, cleared on resume and saved with the state.
					timeState.pausedAt = System.currentTimeMillis();
					handler.removeCallbacks(tickRunnable);
					running = false;
				}
			}
		}
		public void resume() {
			synchronized (timeState) {
				if(!running) {
					FCLog.d(this, "resumeTimer");
					// Posting without a delay renders at once; each tick after that reposts itself
					// 1000 ms later.
					handler.post(tickRunnable);
					timeState.pausedAt = 0;
					running = true;
				}
			}
		}
		public void start(int initialTime) {
			synchronized (timeState) {
				if(!running) {
					FCLog.d(this, "startTimer");
					running = true;
					// Adds to showTime rather than replacing it: a restored 10 plus start(30)
					// first renders 40.
					timeState.showTime += initialTime;
					handler.post(tickRunnable);
				}
			}
		}
		/**
		 * Unconditional, and it leaves showTime and pausedAt unchanged.
		 */
		public void stop() {
			synchronized (timeState) {
				FCLog.d(this, "stopTimer");
				handler.removeCallbacks(tickRunnable);
				running = false;
			}
		}

		// Renders the current time and ticks once per second
		private Runnable tickRunnable = new Runnable() {
			@Override
			public void run() {
				FCLog.d(this, "renderTime");
				delegate.renderTime(advanceShowTime(1));
				handler.postDelayed(tickRunnable, 1000L);
			}
		};
	}
	
	private final TimeState timeState = new TimeState();

	private QuestionTimeDelegate delegate;

	private TimerController timerController = new TimerController();

	public void setDelegate(QuestionTimeDelegate delegate) {
		this.delegate = delegate;
	}

	public void startTimer(final Exercise exercise, boolean isReAnalysis) {

		// A null exercise leaves the timer unstarted; isReAnalysis is not read.
		if (exercise != null) {
			final int startTime = exercise.getCostTime();
			timerController.start(startTime);
		}
	}

	public void pauseTimer() {
		timerController.pause();
	}

	public void resumeTimer() {
		timerController.resume();
	}

	public void stopTimer() {
		timerController.stop();
	}

	public int getCurrentShowTime() {
		return timeState.showTime;
	}

	public void restoreFrom(final String source) {
		// Only the two fields are copied; the running state and any posted tick are not affected.
		final TimeState saved = JsonMapper.readValue(source, TimeState.class);
		timeState.showTime = saved.showTime;
		timeState.pausedAt = saved.pausedAt;
	}

	public String saveTo() {
		return JsonMapper.writeValue(timeState);
	}

}
