/*
 * Drives an exam countdown for one subject. It loads the chosen exam time through the count-down
 * model and broadcasts the remaining days on the default EventBus, without calling a view. The
 * constructor schedules a refresh for the coming midnight on a Timer. Every method except getTime
 * records its subjectId in a shared field, and the timer task reads that field when it fires.
 * startCountDown and onResume post a show event, while setCountDown and refreshTime post a changed
 * event.
 */
package com.lannelix.fashuobao.mvp.presenter;

import com.lannelix.fashuobao.mvp.event.CountdownEvent;
import com.lannelix.fashuobao.mvp.model.GetTimeListener;
import com.lannelix.fashuobao.mvp.model.ISubjectCountDownModel;
import com.lannelix.fashuobao.mvp.model.ISubjectCountDownModelImpl;
import com.lannelix.fashuobao.mvp.model.InsertOrUpdateDataListener;
import com.lannelix.fashuobao.mvp.model.LoadCountDownListener;
import com.lannelix.fashuobao.util.ExamTimeUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ILoadCountDownPresenterImpl implements LoadCountDownListener,
		ILoadCountDownPresenter {

	private ISubjectCountDownModel countDownModel = new ISubjectCountDownModelImpl();

	/**
	 * The timer task reads this when it fires, so the refresh uses whichever subject was set last.
	 * It stays 0 if no method has set it by then.
	 */
	private int subjectId;
	Timer timer;

	public ILoadCountDownPresenterImpl() {
		scheduleDailyRefresh();
	}

	/**
	 * 定时刷新
	 */
	private void scheduleDailyRefresh() {
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				ILoadCountDownPresenterImpl.this.refreshTime(subjectId);
			}
		};

		Calendar cal = Calendar.getInstance();
		// Hour 24 is out of range, so the lenient Calendar rolls it over to 00:00:00 of the next
		// day. For example, any time on the 5th yields the midnight that starts the 6th.
		// Milliseconds keep their current value.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), 24, 0, 0);

		Date time = cal.getTime();
		timer = new Timer();
		// This schedules one run at that moment on a new Timer thread.
		timer.schedule(task, time);
	}


	@Override
	public void startCountDown(int subjectId) {
		this.subjectId = subjectId;
		countDownModel.loadCountDown(subjectId, this);
	}


	@Override
	public void stopCountDown(int subjectId) {
		this.subjectId = subjectId;
		timer.cancel();
		timer.purge();
	}

	@Override
	public void onResume(int subjectId) {
		this.subjectId = subjectId;
		countDownModel.loadCountDown(subjectId, this);
	}

	@Override
	public void onLoaded(int subjectId, long choosetime) {
		int day = ExamTimeUtil.getDay(choosetime);
		EventBus.getDefault().post(new CountdownEvent.OnShowCountdownEvent(day, choosetime));
	}
	
	@Override
	public void onResetTime(int subjectId) {
		EventBus.getDefault().post(new CountdownEvent.OnResetCountDownTimeEvent(subjectId));
	}

	@Override
	public void onLoadError() {
	}

	@Override
	public void setCountDown(final int subjectId, long choosetime) {
		this.subjectId = subjectId;
		countDownModel.setCountDown(subjectId, choosetime,
				new InsertOrUpdateDataListener() {

					@Override
					public void onUpdateSuccess() {
						refreshTime(subjectId);
					}
				});
	}

	@Override
	public void refreshTime(int subjectId) {
		this.subjectId = subjectId;
		countDownModel.loadCountDown(subjectId, new LoadCountDownListener() {

			@Override
			public void onLoadError() {
			}

			@Override
			public void onLoaded(int subjectId, long choosetime) {
				int day = ExamTimeUtil.getDay(choosetime);
				EventBus.getDefault().post(new CountdownEvent.OnCountdownChangedEvent(day, subjectId, choosetime));
			}
			
			@Override
			public void onResetTime(int subjectId) {
			}
		});
	}

	@Override
	public void getTime(int subjectId) {
		countDownModel.getCountDownTime(subjectId, new GetTimeListener() {

			@Override
			public void onSuccess(long time) {
				EventBus.getDefault().post(new CountdownEvent.OnExamTimeQueryedEvent(time));
			}
		});
	}
}
