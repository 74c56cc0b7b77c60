/*
 * Receives push broadcasts from the JPush library, logs each one by action, and reacts to two of
 * them. For a received notification, the JSON in the bundle's EXTRA string is parsed into a
 * MessageExtras, and its msgType picks a local update. Type 1 starts PushIntentService. Types 2
 * and 3 raise a stored counter and synchronously broadcast a badge update. For an opened
 * notification, the same parse picks which activity to launch. In both paths a failed parse leaves
 * the type at 0, which does nothing.
 */
package com.lannelix.fashuobao.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.constant.FCConstHelper;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.fashuobao.activity.profile.ChatActivity;
import com.lannelix.fashuobao.activity.profile.NotificationActivity;
import com.lannelix.fashuobao.activity.question.QuestionFeedbackListActivity;
import com.lannelix.fashuobao.broadcast.intent.UpdateSettingBadgeIntent;
import com.lannelix.fashuobao.data.MessageExtras;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.service.PushIntentService;
import com.lannelix.fashuobao.util.NotificationUtils;

public class MyReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "JPush";

	// 打印所有的 intent extra 数据
	private static String dumpExtras(Bundle pushbundle) {
		// A null bundle gives an empty string, so the log line in onReceive can still be built.
		if (pushbundle == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (String key : pushbundle.keySet()) {
			// These two keys hold an int and a boolean, so each is read with the matching getter.
			// Reading them with getString would log null instead of the value.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + pushbundle.getInt(key));
			} else if (key
					.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + pushbundle.getBoolean(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + pushbundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle pushbundle = intent.getExtras();
		Log.d(LOG_TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(pushbundle));
		
		// Each action is compared with the constant first, so a null action falls through to the
		// final else branch instead of throwing.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 接收Registration Id : " + pushbundle.getString("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + pushbundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
			Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + pushbundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

			// A received notification only updates local state here; launching a screen waits
			// until the user opens it.
			handleMessageExtras(context, pushbundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 用户点击打开了通知");

			Intent i = new Intent();
			// Starts at 0 so that a parse failure or a null result reaches the default case and
			// returns without starting an activity.
			int msgType = 0;
			try {
				MessageExtras messageExtras = JsonMapper.parseJsonObject(pushbundle.getString("cn.jpush.android.EXTRA"), MessageExtras.class);
				msgType = messageExtras == null ? 0 : messageExtras.getMsgType();
			} catch (JsonException e1) {
				e1.printStackTrace();
			}
			// The mapping differs from handleMessageExtras: here 2 opens the chat screen and 3
			// opens the question feedback list.
			switch (msgType) {
				case 1:
					i.setClass(context, NotificationActivity.class);
					break;
				case 2:
					i.setClass(context, ChatActivity.class);
					break;
				case 3:
					i.setClass(context, QuestionFeedbackListActivity.class);
					break;
				default:
					// Another type has no screen to open.
					return;
			}
			// The whole push bundle is forwarded, so the opened activity can read the EXTRA JSON
			// and the notification id itself.
			i.putExtras(pushbundle);
			// NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP reuses
			// an instance already in the task and drops the activities above it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + pushbundle.getString("cn.jpush.android.EXTRA"));
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Read from the intent with a default of false, so a missing extra is logged as
			// disconnected.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.e(LOG_TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Parses the EXTRA JSON the same way as the opened case. Unknown types and parse failures
	 * (type 0) fall through the switch with no effect.
	 */
	private void handleMessageExtras(Context context, Bundle pushbundle) {
		int msgType = 0;
		try {
			MessageExtras messageExtras = JsonMapper.parseJsonObject(pushbundle.getString("cn.jpush.android.EXTRA"), MessageExtras.class);
			msgType = messageExtras == null ? 0 : messageExtras.getMsgType();
		} catch (JsonException e1) {
			e1.printStackTrace();
		}
		switch (msgType) {
			case 1: {
				Intent intent = new Intent("com.pushIntentService");
				intent.setClass(context, PushIntentService.class);
				Bundle bundle = new Bundle();
				// The raw JSON string is passed on unparsed under the key "message" for the
				// service to decode.
				bundle.putString("message", pushbundle.getString("cn.jpush.android.EXTRA"));
				intent.putExtras(bundle);
				context.startService(intent);
			} break;
			case 2:
				// Read, add one and store, so a stored count of 4 becomes 5 before the badge
				// broadcast is sent.
				getPrefStore().setFeedbackCount(getPrefStore().getFeedbackCount() + 1);
				sendSettingBadgeUpdate(context);
				break;
			case 3:
				getPrefStore().setTuCaoCount(getPrefStore().getTuCaoCount() + 1);
				sendSettingBadgeUpdate(context);
				break;
		}
	}
	private PrefStore getPrefStore(){
		return DataSource.getInstance().getPrefStore();
	}
	private void sendSettingBadgeUpdate(Context context){
		// sendBroadcastSync runs every registered local receiver before it returns, so listeners
		// see the new count straight away.
		LocalBroadcastManager.getInstance(context).sendBroadcastSync(new UpdateSettingBadgeIntent().getWrappedIntent());
	}
	/**
	 * Types 1 and 2 choose a target activity, and any other type leaves the intent without a
	 * class. The title must be non-null; an empty title is replaced by the default notification
	 * title, and the notification is posted with id 1.
	 */
	private void showNotification(Context context, int msgType, String title, String message) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (msgType == 1) {
			intent.setClass(context, NotificationActivity.class);
		} else if (msgType == 2) {
			intent.setClass(context, ChatActivity.class);
		}
		NotificationUtils.showNotification(FCApplication.getInstance(), 1, new Intent[]{intent},
			title.equals("") ? FCConstHelper.getUIConst().getDefaultNotificationTitle() : title, message);
	}
}
