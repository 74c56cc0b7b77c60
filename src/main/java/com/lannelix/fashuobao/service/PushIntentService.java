/*
 * When an intent arrives for a logged-in user who has at least one subject, registers that user's
 * subject ids as push tags and requests messages for those subjects. The latest stored message
 * time is passed along with the request. Returned messages are saved as notifications in one write
 * transaction, and a message-update broadcast follows only when the save commits. Request errors
 * are ignored, so a failed fetch simply waits for the next intent.
 */
package com.lannelix.fashuobao.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.api.GetMessageApi;
import com.lannelix.fashuobao.broadcast.intent.UpdateMessageIntent;
import com.lannelix.fashuobao.data.api.GetMessageResult;
import com.lannelix.fashuobao.data.storage.MessageNotification;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.logic.MessageLogic;
import com.lannelix.fashuobao.logic.SubjectLogic;

public class PushIntentService extends IntentService {

	public PushIntentService() {
		super("pushIntentService");
	}

	/**
	 * The response arrives through this listener after onHandleIntent has returned, so the
	 * try/catch in onHandleIntent does not cover it.
	 */
	private Response.Listener<GetMessageResult[]> messageListener = new Response.Listener<GetMessageResult[]>() {
		@Override
		public void onResponse(GetMessageResult[] results) {
			handleMessages(results);
		}

		public void handleMessages(GetMessageResult[] results) {
			for (GetMessageResult result : results) {
				FCLog.d(this, result.writeJson());
			}
			saveMessages(results);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	@Override
	protected void onHandleIntent(Intent intent) {
		FCLog.d(this, "onHandleIntent");
		try {
			String subjectIds = SubjectLogic.getInstance()
					.getAllSubjectIdsOfString();
			// A null or empty id string skips both the tag update and the request. The string form
			// of the ids goes to the request, and the collection form goes to setTags.
			if (subjectIds != null && !subjectIds.equals("")
					&& UniRuntime.getInstance().isUserLogin()) {
				JPushInterface.setTags(this.getApplication(), SubjectLogic
						.getInstance().getSubjectIds(), null);
				RequestManager
						.getInstance()
						.call(new GetMessageApi(messageListener, errorListener,
								null, getLeastMessageTime(), subjectIds));
			}
		} catch (Exception e) {
			FCLog.e(this, e);
		}
	}

	private long getLeastMessageTime() {
		return MessageLogic.getInstance().getLeastMessageTime();
	}

	private void saveMessages(GetMessageResult[] results) {
		// An empty response opens no transaction and sends no broadcast.
		if (results.length == 0) {
			return;
		}
		DataSource.getInstance().getDbStore().getNotificationTable()
				.beginWriteTransaction();
		try {
			// Each result is copied into a new MessageNotification and inserted through
			// MessageLogic while the notification table's transaction is open.
			for (GetMessageResult msgRes : results) {
				MessageNotification message = new MessageNotification();
				message.setMessage_id(msgRes.getMsgId());
				message.setMessage_body("测试body");
				message.setMessage_title(msgRes.getMsgTitle());
				message.setMessage_link(msgRes.getMsgUrl());
				message.setMessage_time(msgRes.getSendTime());
				MessageLogic.getInstance().insertMessage(message);
			}
		} catch (Exception e) {
			DataSource.getInstance().getDbStore().getNotificationTable()
					.endWriteTransaction(false);
			FCLog.e(this, e);
			return;
		}
		DataSource.getInstance().getDbStore().getNotificationTable()
				.endWriteTransaction(true);
		// The broadcast follows the commit, so receivers that read the table see the new messages.
		broadcastMessageUpdate();
	}

	private void broadcastMessageUpdate() {

		UpdateMessageIntent intent = new UpdateMessageIntent();
		// sendBroadcastSync delivers to any registered receivers before it returns.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.sendBroadcastSync(intent.getWrappedIntent());

	}
}
