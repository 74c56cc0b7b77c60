/*
 * Subclasses the JPush wake receiver; onWake only delegates to the superclass unchanged.
 */
package com.lannelix.fashuobao.broadcast.receiver;

import android.content.Context;

import cn.jpush.android.service.WakedResultReceiver;

public class MyWakedResultReceiver extends WakedResultReceiver {
	@Override
	public void onWake(Context context, int wakeType) {
		super.onWake(context, wakeType);
	}
}
