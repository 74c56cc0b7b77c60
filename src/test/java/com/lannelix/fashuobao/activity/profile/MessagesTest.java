/*
 * Sends JPush broadcasts through push, runs by hand the service that a type-1 notification starts,
 * and then checks the stored messages in the menu badge and in NotificationActivity. The fetch
 * must finish before the box opens, since the box lists what MessageLogic stored. The box's rows
 * show an unread or read icon and an age in days; a tap marks a row read and opens its page, and
 * edit mode deletes rows. The second test covers type-2 support replies and pushes that open
 * nothing.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.MessageLogic;
import com.lannelix.fashuobao.service.PushIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/** Pushes through MyReceiver, the message fetch (PushIntentService) and the message box (NotificationActivity). */
public class MessagesTest extends AppTest {
    /**
     * Titles of the two messages the test server returns; GUIDE is the newer one.
     */
    private static final String GUIDE = "法硕宝使用指南", CRIMINAL_NEWS = "刑法学考点更新：犯罪客体";

    @Test
    public void aPushFetchesTheMessagesThatTheMessageBoxListsOpensAndDeletes() {
        register(PHONE, PASSWORD);
        Activity home = enterSubject(downloadSubject(CRIMINAL_LAW), CRIMINAL_LAW);

        // a notification push of type 1 starts the fetch of the messages of the user's subjects
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that the next started service is the one this push started.
        shadowOf(app).clearStartedServices();
        push("NOTIFICATION_RECEIVED", 1);
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), fetch.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the service is built and handed
        // the fetch intent here.
        Robolectric.buildService(PushIntentService.class, fetch).create().startCommand(0, 1);
        waitFor("the messages stored", () -> MessageLogic.getInstance().getAllMessage().size() == 2);
        clickText(root(home), "菜单");
        // The menu is opened so its badge is visible, since badge ignores anything that is not
        // visible.
        waitFor("the menu's unread badge", () -> "2".equals(badge(root(home))));

        // opening the notification opens the message box: newest first, both unread
        push("NOTIFICATION_OPENED", 1);
        Activity box = startNext();
        assertTrue(box instanceof NotificationActivity);
        ListView list = box.findViewById(R.id.detailMessage);
        waitFor("the list", () -> list.getChildCount() == 2);
        assertEquals(GUIDE, label(list.getChildAt(0)));
        assertEquals(CRIMINAL_NEWS, label(list.getChildAt(1)));
        // Both messages are unread, so the first row shows the unread icon.
        assertEquals(R.drawable.ic_notification_unread, icon(list.getChildAt(0)));
        // its age in calendar days, across the years since it was sent
        long sent = MessageLogic.getInstance().getAllMessage().stream()
                .filter(m -> GUIDE.equals(m.getMessage_title())).findFirst().get().getMessage_time();
        // The age counts local calendar days, not 24-hour spans: a message sent at 23:00 yesterday
        // is "1天前" even an hour later.
        long days = ChronoUnit.DAYS.between(Instant.ofEpochSecond(sent).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now());
        assertEquals(days + "天前", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message_time)).getText().toString());

        // a tap marks it read and opens its page from the server
        clickText(list, GUIDE);
        // One message stays unread after the tap.
        assertEquals(1, MessageLogic.getInstance().getUnReadMessageCount());
        assertEquals(R.drawable.ic_notification_read, icon(list.getChildAt(0)));
        Activity page = startNext();
        assertTrue(page instanceof WebViewWithProgress);
        assertTrue(texts(root(page)).contains("消息详情"));
        WebView web = page.findViewById(R.id.webview);
        // The page is loaded from the server with the message's id and mode 0.
        assertEquals(server + "message?id=3&mode=0", shadowOf(web).getLastLoadedUrl());

        // edit mode: delete the read one
        clickText(root(box), "编辑");
        // In edit mode each row has a delete box; row 0 is GUIDE, the one just read.
        list.getChildAt(0).findViewById(R.id.cb_delete).performClick();
        idle();
        assertEquals("消息通知已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(CRIMINAL_NEWS, label(list.getChildAt(0)));
        // The list drops the row at once, but the store is waited on because it updates later.
        waitFor("the deletion stored", () -> MessageLogic.getInstance().getAllMessage().size() == 1);
    }

    /** (A question-feedback reply, type 3, is QuestionFeedbackTest's; a guest's messages HomeTest's.) */
    @Test
    public void aSupportReplyPushedRaisesItsBadgeAndOpensTheChat() {
        push("NOTIFICATION_RECEIVED", 2);
        push("NOTIFICATION_RECEIVED", 2);
        // Each type-2 push received raises the feedback count by one, so two pushes give 2.
        assertEquals(2, PrefStore.getInstance().getFeedbackCount());
        push("NOTIFICATION_OPENED", 2);
        assertEquals(ChatActivity.class.getName(), nextScreen());

        // a push of another type, or without its extras, opens nothing (a device finds no screen for it)
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, an intent that no activity resolves is refused, as on a device,
        // so nextScreen stays null.
        shadowOf(app).checkActivities(true);
        push("NOTIFICATION_OPENED", 9);
        // An opened broadcast with only a notification id and none of the push's other extras.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1));
        idle();
        assertNull(nextScreen());
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.tv_lable)).getText().toString();
    }

    private static int icon(View row) {
        // The drawable's source resource id, compared with the R.drawable ids of the read and
        // unread icons.
        return shadowOf(((ImageView) row.findViewById(R.id.img_left)).getDrawable()).getCreatedFromResId();
    }

    /** The text of the visible badge of the sliding menu. */
    private static String badge(View v) {
        // A hidden view hides its whole subtree, so only a visible tv_badge counts; the first one
        // found depth-first is returned.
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
