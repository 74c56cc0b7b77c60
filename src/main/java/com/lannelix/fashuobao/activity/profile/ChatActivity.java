/*
 * Shows the feedback conversation with support and lets the user post new messages. onCreate
 * resets the stored feedback count, binds the list to messages through ChatMsgViewAdapter and
 * requests the history; each returned item is appended as a ChatMsgEntity. The send button or the
 * keyboard's Done action posts the trimmed text with AddFeedBackApi. Only when that request
 * succeeds is the message appended as the user's own, the box cleared and the list scrolled to the
 * end. Errors go to a listener that does nothing.
 */
package com.lannelix.fashuobao.activity.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.TimeUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.adapter.ChatMsgViewAdapter;
import com.lannelix.fashuobao.api.AddFeedBackApi;
import com.lannelix.fashuobao.api.GetFeedBackApi;
import com.lannelix.fashuobao.data.ChatMsgEntity;
import com.lannelix.fashuobao.data.api.AddFeedBackResult;
import com.lannelix.fashuobao.data.api.GetFeedBackResult;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.ui.bar.BackBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(R.id.btn_send)
	Button sendButton;
	@ViewId(R.id.et_sendmessage)
	EditText messageEdit;
	@ViewId(R.id.listview)
	ListView messageList;
	private Button actionButton;
	@ViewId(R.id.rl_bottom)
	private RelativeLayout bottomLayout;
	@ViewId(R.id.titleBar)
	private BackBar titleBar;
	private TextView statusView = null;

	private ChatMsgViewAdapter adapter;
	/**
	 * Shared by the adapter and both response listeners. Entries are only ever appended, and each
	 * append is followed by notifyDataSetChanged so the list stays in step.
	 */
	private List<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();

	private GetFeedBackApi feedbackRequest;
	private AddFeedBackApi addFeedbackRequest;

	private Response.Listener<GetFeedBackResult> feedbackListener = new Response.Listener<GetFeedBackResult>(){
		@Override
		public void onResponse(GetFeedBackResult response) {
			onFeedbackLoaded(response);
		}

		public void onFeedbackLoaded(GetFeedBackResult feedbackResult) {
			for (GetFeedBackResult.FeedbackItem feedbackItem : feedbackResult.getFeedbackItems()) {
				FCLog.d(this, feedbackItem.writeJson());
				ChatMsgEntity entity = new ChatMsgEntity();
				// History times use the same pattern as currentTimeText, so loaded and newly sent
				// messages show their dates the same way.
				entity.setDate(TimeUtils.dateFormat(feedbackItem.getTime(), "yyyy-MM-dd HH:mm:ss"));
				entity.setMessage(feedbackItem.getContent());
				// Types 0 and 2 mark a message as from the other side (comMsg true); any other
				// type is shown as the user's own.
				entity.setComMsg(feedbackItem.getType() == 0
						|| feedbackItem.getType() == 2 ? true : false);
				// The support agent id, turned into text, becomes the displayed name.
				entity.setName(String.valueOf(feedbackItem.getKeFuId()));
				messages.add(entity);
			}
			adapter.notifyDataSetChanged();
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};


	// One listener per message sent, holding the text that was sent.
	private Response.Listener<AddFeedBackResult> addFeedbackListener(final String message) {
		return new Response.Listener<AddFeedBackResult>(){
			@Override
			public void onResponse(AddFeedBackResult response) {
				onFeedbackAdded(response);
			}

			public void onFeedbackAdded(AddFeedBackResult addResult){
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(currentTimeText());
				// The text sent is shown, whatever the box holds when the reply arrives; the box is
				// cleared right after.
				entity.setMessage(message);
				entity.setComMsg(false);
				messages.add(entity);
				adapter.notifyDataSetChanged();
				messageEdit.setText("");
				// Selecting the last row scrolls to the new message; getCount already includes it
				// because notifyDataSetChanged ran first.
				messageList.setSelection(messageList.getCount() - 1);
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored feedback count is reset to 0 as soon as the screen opens, before the history
		// loads.
		PrefStore.getInstance().setFeedbackCount(0);
		titleBar.setTitle(R.string.feedback);
		initView();
		initData();
		// At this point the history request has only been sent, so this selects within whatever
		// the adapter already holds.
		messageList.setSelection(adapter.getCount() - 1);
		messageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action is handled here: the keyboard is hidden and the message is
				// sent. Returning false for any other action leaves it to the default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					sendFeedback();
					return true;
				}
				return false;
			}

		});

	}

	public void initView() {
		sendButton.setOnClickListener(this);

	}

	public void initData() {

		adapter = new ChatMsgViewAdapter(this, messages);
		messageList.setAdapter(adapter);
		loadFeedback();

	}

	private void loadFeedback() {
		feedbackRequest = new GetFeedBackApi(feedbackListener, errorListener, getActivity());
		getRequestManager().call(feedbackRequest);
	}

	private void sendFeedback() {
		// Whitespace-only input sends nothing. The trimmed text is both the request body and the
		// text the listener will show, so "  hi  " is sent and shown as "hi".
		if (!messageEdit.getText().toString().trim().equals("")) {
			addFeedbackRequest = new AddFeedBackApi(addFeedbackListener(messageEdit.getText().toString().trim()), errorListener, getActivity(), messageEdit.getText().toString().trim());
			getRequestManager().call(addFeedbackRequest);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the send button registers this activity as its click listener, so any other id
		// falls through.
		switch (v.getId()) {
		case R.id.btn_send:
			sendFeedback();
			break;
		default:
			break;
		}
	}

	private String currentTimeText() {
		// Uses the device's local time, in the same pattern used for history items.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	private void scrollToBottom() {
		this.messageList.post(new Runnable() {

			@Override
			public void run() {
				messageList.setSelection(adapter.getCount() - 1);

			}
		});
	}

	@Override
	public void applyTheme() {

		super.applyTheme();
		// Restyles the bottom bar, input box and send button for the current theme, after the base
		// theming.
		getThemePlugin().applyBackgroundDrawable(bottomLayout,
				R.drawable.bg_actionbar);
		getThemePlugin().applyBackgroundDrawable(messageEdit,
				R.drawable.bg_edittext_mode);
		getThemePlugin()
				.applyButtonTextColor(sendButton, R.color.main_text_color);
		getThemePlugin().applyTextColor(messageEdit,
				R.drawable.text_color_normal);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat;
	}
}
