// Stands in for the JPush SDK's WakedResultReceiver: told when the push service woke the app (never, here).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra("type", 0));
    }

    public void onWake(Context context, int wakeType) {
    }
}
