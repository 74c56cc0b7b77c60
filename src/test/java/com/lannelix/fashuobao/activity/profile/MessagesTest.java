package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.WebViewWithProgress;
import com.lannelix.fashuobao.activity.question.QuestionFeedbackListActivity;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.MessageLogic;
import com.lannelix.fashuobao.service.PushIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pushes through MyReceiver, the message fetch (PushIntentService) and the message box (NotificationActivity). */
public class MessagesTest extends AppTest {
    private static final String GUIDE = "法硕宝使用指南", CRIMINAL_NEWS = "刑法学考点更新：犯罪客体";

    @Test
    public void aPushFetchesTheMessagesThatTheMessageBoxListsOpensAndDeletes() {
        register("13800000011", "secret1");
        Activity manager = downloadSubject(CRIMINAL_LAW);
        clickText(manager.getWindow().getDecorView(), CRIMINAL_LAW);
        Activity home = startNext();

        // a notification push of type 1 starts the fetch of the messages of the user's subjects
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) { }
        push("NOTIFICATION_RECEIVED", 1);
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), fetch.getComponent().getClassName());
        Robolectric.buildService(PushIntentService.class, fetch).create().startCommand(0, 1);
        waitFor("the messages stored", () -> MessageLogic.getInstance().getAllMessage().size() == 2);
        openMenu(home);
        waitFor("the menu's unread badge", () -> "2".equals(badge(home.getWindow().getDecorView())));

        // opening the notification opens the message box: newest first, both unread
        push("NOTIFICATION_OPENED", 1);
        Activity box = startNext();
        assertTrue(box instanceof NotificationActivity);
        ListView list = box.findViewById(R.id.detailMessage);
        waitFor("the list", () -> list.getChildCount() == 2);
        assertEquals(GUIDE, label(list.getChildAt(0)));
        assertEquals(CRIMINAL_NEWS, label(list.getChildAt(1)));
        assertEquals(R.drawable.ic_notification_unread, icon(list.getChildAt(0)));

        // a tap marks it read and opens its page from the server
        clickText(list, GUIDE);
        assertEquals(1, MessageLogic.getInstance().getUnReadMessageCount());
        assertEquals(R.drawable.ic_notification_read, icon(list.getChildAt(0)));
        Activity page = startNext();
        assertTrue(page instanceof WebViewWithProgress);
        assertTrue(texts(page.getWindow().getDecorView()).contains("消息详情"));
        WebView web = page.findViewById(R.id.webview);
        assertEquals(server + "message?id=3&mode=0", shadowOf(web).getLastLoadedUrl());

        // edit mode: delete the read one
        clickText(box.getWindow().getDecorView(), "编辑");
        list.getChildAt(0).findViewById(R.id.cb_delete).performClick();
        idle();
        assertEquals("消息通知已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(CRIMINAL_NEWS, label(list.getChildAt(0)));
        waitFor("the deletion stored", () -> MessageLogic.getInstance().getAllMessage().size() == 1);
    }

    @Test
    public void repliesPushedRaiseTheirBadgesAndOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        push("NOTIFICATION_RECEIVED", 2);
        push("NOTIFICATION_RECEIVED", 2);
        push("NOTIFICATION_RECEIVED", 3);
        assertEquals(2, PrefStore.getInstance().getFeedbackCount());
        assertEquals(1, PrefStore.getInstance().getTuCaoCount());

        push("NOTIFICATION_OPENED", 2);
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        push("NOTIFICATION_OPENED", 3);
        assertEquals(QuestionFeedbackListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToLoginForMessages() {
        Activity manager = downloadSubject(CRIMINAL_LAW);
        bindableSyncService();
        clickText(manager.getWindow().getDecorView(), CRIMINAL_LAW);
        Activity home = startNext();
        openMenu(home);
        clickText(home.getWindow().getDecorView(), "消息通知");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** What the JPush SDK broadcasts to the app's receiver: the action, the package as category, the extras as JSON. */
    private static void push(String action, int msgType) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName())
                .setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 1);
        intent.putExtra("cn.jpush.android.EXTRA", "{\"msgType\":" + msgType + "}");
        app.sendBroadcast(intent);
        idle();
    }

    private static void openMenu(Activity home) {
        clickText(home.getWindow().getDecorView(), "菜单");
        idleFor(300);
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.tv_lable)).getText().toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_left)).getDrawable()).getCreatedFromResId();
    }

    /** The text of the visible badge of the sliding menu. */
    private static String badge(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == R.id.tv_badge) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String b = badge(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
