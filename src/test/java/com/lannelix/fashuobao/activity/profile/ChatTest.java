/*
 * Tests the support chat opened from the settings' feedback row: sending, the history loaded from
 * the server on a new ChatActivity, and two messages sent before either answer. The reset toast
 * record at the start lets the later check show that the blank message raised no empty-content
 * toast.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.ChatMsgEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Support chat (ChatActivity) from the settings: send, history, nothing sent for a blank message. */
public class ChatTest extends AppTest {
    @Test
    public void chatWithSupportFromTheSettings() {
        register(PHONE, PASSWORD);
        Activity settings = start(SettingActivity.class, new Intent());
        clickText(root(settings), "意见反馈");
        Activity chat = startNext();
        assertTrue(chat instanceof ChatActivity);
        ListView list = chat.findViewById(R.id.listview);
        EditText edit = chat.findViewById(R.id.et_sendmessage);

        // a blank message is not sent
        ShadowToast.reset();
        // Whitespace only is treated as blank: the list stays at one row once the real message is
        // sent.
        edit.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        edit.setText("离线下载后题目在哪里看？");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("the sent message", () -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list).contains("离线下载后题目在哪里看？"));
        assertEquals("", edit.getText().toString());

        // the conversation comes back from the server next time
        Activity again = start(ChatActivity.class, new Intent());
        ListView history = again.findViewById(R.id.listview);
        waitFor("the history", () -> history.getAdapter().getCount() == 1);
        assertTrue(texts(history).contains("离线下载后题目在哪里看？"));
        assertFalse(ShadowToast.showedToast("内容不能为空"));

        // two sent before either answer: each row shows what was sent
        EditText box = again.findViewById(R.id.et_sendmessage);
        box.setText("第一问");
        again.findViewById(R.id.btn_send).performClick();
        box.setText("第二问");
        again.findViewById(R.id.btn_send).performClick();
        // Three rows are the one history row plus the two new messages.
        waitFor("both answers", () -> history.getAdapter().getCount() == 3);
        // The two rows are joined before checking, so either order passes, but each sent text must
        // appear.
        String sent = ((ChatMsgEntity) history.getAdapter().getItem(1)).getMessage() + ((ChatMsgEntity) history.getAdapter().getItem(2)).getMessage();
        assertTrue(sent, sent.contains("第一问") && sent.contains("第二问"));
    }
}
