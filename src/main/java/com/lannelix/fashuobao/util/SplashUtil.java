/*
 * Picks the splash background and its matching text drawable from the current hour of the day. A
 * single lazily created instance is shared by callers.
 */
package com.lannelix.fashuobao.util;

import android.util.Pair;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SplashUtil {

	private static SplashUtil instance = null;
	
	private SplashUtil(){}
	
	public static SplashUtil getInstance(){
		if(instance == null){
			instance = new SplashUtil();
		}
		return instance;
	}
	
	/**
	 * Reads the local hour (0–23). Each range includes its lower bound and excludes its upper
	 * bound. For example, hour 8 selects the moring pair and hour 9 selects noon. Hours 21 through
	 * 4, which wrap past midnight, fall to the final else.
	 */
	public Pair<Integer, Integer> getSplashImageResId(){
		int splashImageResId;
		int splashTxtResId;
		
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(new Date());
		int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		FCLog.d(this, "hourOfDay:"+hourOfDay);
		if(hourOfDay >= 5 && hourOfDay < 9){//5:00-8:59
			splashImageResId = R.drawable.splash_moring;
			splashTxtResId = R.drawable.splash_txt_moring;
		} else if(hourOfDay >= 9 && hourOfDay < 15){//9:00-14:59
			splashImageResId = R.drawable.splash_noon;
			splashTxtResId = R.drawable.splash_txt_noon;
		} else if(hourOfDay >= 15 && hourOfDay < 21){//15:00-20:59
			splashImageResId = R.drawable.splash_night;
			splashTxtResId = R.drawable.splash_txt_night;
		} else {//21:00-4:59
			splashImageResId = R.drawable.splash_evening;
			splashTxtResId = R.drawable.splash_txt_evening;
		}
		
		// first holds the background drawable id and second holds the text drawable id.
		return new Pair<Integer, Integer>(splashImageResId,splashTxtResId);
	}
}
