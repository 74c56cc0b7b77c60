package com.lannelix.fashuobao.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.lannelix.android.common.fragment.dialog.FCAlertDialogFragment;
import com.lannelix.fashuobao.mvp.event.SetCountDownEvent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DatePickerFragmentDialog extends FCAlertDialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * A fixed 365-day year of 31,536,000,000 ms. Leap days are ignored.
	 */
	public static long YEAR_MILLIS = 365 * 24 * 60 * 60 * 1000L;

	int year;
	int month;
	int day;

	public static Bundle newBundle(long examTime) {
		Bundle bundle = new Bundle();
		bundle.putLong("examTime", examTime);
		return bundle;
	}

	@Override
	protected Dialog innerCreateDialog(Bundle savedInstanceState) {

		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		// The argument is in seconds. A value of 0 means none was set and falls back to now.
		long examTime = getArguments().getLong("examTime") * 1000;
		if (examTime == 0) {
			examTime = System.currentTimeMillis();
		}

		c.setTimeInMillis(examTime);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// 新建一个DatePickerDialog实例，并把它返回
		DatePickerDialog dpd = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this,
				year, month, day);
		long currentTime = System.currentTimeMillis();

		// The range starts at the earlier of now and the exam time and runs two fixed years from
		// there, so a past exam date stays selectable. The minimum is the start of that day: the
		// picker holds its date at midnight, and a minimum later on the same day fails the picker.
		long rangeStart = currentTime > examTime ? examTime : currentTime;
		Calendar min = Calendar.getInstance();
		min.setTimeInMillis(rangeStart);
		dpd.getDatePicker().setMinDate(new GregorianCalendar(min.get(Calendar.YEAR), min.get(Calendar.MONTH),
				min.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());

		dpd.getDatePicker().setMaxDate(rangeStart + YEAR_MILLIS * 2);

		return dpd;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Midnight of the chosen day in GMT+8. Leftover milliseconds from getInstance are dropped
		// by the division to seconds.
		c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

		long chosenTime = c.getTimeInMillis();
		// 以秒为单位
		chosenTime = chosenTime / 1000;

		long examTime = getArguments().getLong("examTime");

		// Posts only when the chosen date differs from the stored one, comparing in seconds.
		if (examTime != chosenTime) {
			SetCountDownEvent setCountDownEvent = new SetCountDownEvent();
			setCountDownEvent.setExamTime(chosenTime);
			EventBus.getDefault().post(setCountDownEvent);
		}
	}

	@Override
	protected boolean cancelable() {
		return true;
	}
}
