/*
 * Drives the comment screen of one keypoint against the test ApiServer: comments are seeded on the
 * server, the screen is opened directly or from the keypoint detail page, and the list is read
 * back through its adapter by shown. popup always taps the row before looking for the action,
 * because the action is searched in the application's latest popup window. The first test needs
 * the comments seeded and a user registered before anything opens. The second checks the login
 * guard, the empty-comment guard and the empty-list text.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.KeypointDetailActivity;
import com.lannelix.fashuobao.data.Comment;
import com.lannelix.fashuobao.server.ApiServer;
import com.lannelix.fashuobao.ui.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends AppTest {
    /**
     * The keypoint id passed as "kpId"; KP - 1 serves as a second keypoint whose comments are
     * counted separately.
     */
    private static final int KP = 32112;

    private static CommentActivity openComments() {
        CommentActivity comments = start(CommentActivity.class, new Intent().putExtra("kpId", KP));
        // The progress bar turning GONE is taken as the first page having arrived; reading the
        // adapter earlier would see no comments.
        waitFor("the comments", () -> comments.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return comments;
    }

    /** The comments in the list, top first. */
    private static String shown(CommentActivity comments) {
        ListAdapter adapter = ((LoadMoreListView) comments.findViewById(R.id.listview)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only Comment items are written, one per line as "content likes", e.g. "第21条 0"; any
            // other adapter item is skipped.
            if (item instanceof Comment) sb.append(((Comment) item).getContent()).append(' ').append(((Comment) item).getLikes()).append('\n');
        }
        return sb.toString();
    }

    private static void popup(CommentActivity comments, String row, String action) {
        clickText(root(comments), row);
        // The row tap is what raises the popup, so this lookup must come after it or it would read
        // an older popup or none.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), action);
    }

    @Test
    public void commentsPageByTimeAndArePostedLikedReportedCopied() {
        Activity manager = downloadAndChoose(CRIMINAL_LAW);
        register(PHONE, PASSWORD);
        long now = System.currentTimeMillis() / 1000;
        // Times run from now - 99 to now - 79, so 第21条 is newest; the list is newest first and its
        // first page holds 第21条 down to 第2条.
        for (int i = 1; i <= 21; i++) ApiServer.get().addComment(0, KP, "第" + i + "条", now - 100 + i);
        // One comment on KP - 1, which shows later as that keypoint's count "1".
        ApiServer.get().addComment(0, KP - 1, "概念", now);

        // the keypoint's page counts them on 评论, which opens them
        clickText(root(openSection(manager, SECTION, 1)), "犯罪客体的分类");
        ActivityController<KeypointDetailActivity> detail =
                Robolectric.buildActivity(KeypointDetailActivity.class, nextIntent()).setup();
        TextView badge = detail.get().findViewById(R.id.tv_badge);
        waitFor("the count on 评论", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("21"));
        clickText(root(detail.get()), "评论");
        // The detail page is paused and stopped by hand so it can be restarted later and must
        // refresh its count.
        detail.pause().stop();
        CommentActivity comments = (CommentActivity) startNext();
        waitFor("the comments", () -> comments.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("21条评论", ((TextView) comments.findViewById(R.id.tv_comments_count)).getText().toString());
        StringBuilder page = new StringBuilder();
        // Twenty rows, 21 down to 2, each with 0 likes, make up the first page.
        for (int i = 21; i >= 2; i--) page.append("第").append(i).append("条 0\n");
        assertEquals(page.toString(), shown(comments));
        flingToEnd(comments.findViewById(R.id.listview));
        waitFor("the next page", () -> shown(comments).endsWith("第2条 0\n第1条 0\n"));
        // A second fling at the end must load nothing more: the list stays at 21 lines, with no
        // duplicates.
        flingToEnd(comments.findViewById(R.id.listview));
        idleFor(500);
        assertEquals(21, shown(comments).split("\n").length);

        EditText edit = comments.findViewById(R.id.edt_comment);
        // The spaces around the text are dropped in the posted comment, and the box is emptied
        // after sending.
        edit.setText("  犯罪客体是必备要件  ");
        clickText(root(comments), "发送");
        waitFor("the comment posted", () -> shown(comments).startsWith("犯罪客体是必备要件 0\n第21条"));
        assertEquals("22条评论", ((TextView) comments.findViewById(R.id.tv_comments_count)).getText().toString());
        assertEquals("", edit.getText().toString());
        // back on the page: the new count; the keypoint before it has its own
        detail.restart().start().resume();
        waitFor("the count after posting", () -> badge.getText().toString().equals("22"));
        ((ViewPager) detail.get().findViewById(R.id.pager)).setCurrentItem(0, false);
        // Page 0 of the pager shows the other keypoint, whose badge must show its own single
        // comment.
        waitFor("the other keypoint's count", () -> badge.getText().toString().equals("1"));

        popup(comments, "犯罪客体是必备要件", "赞");
        waitFor("the like", () -> shown(comments).startsWith("犯罪客体是必备要件 1\n"));
        popup(comments, "第21条", "举报");
        waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        popup(comments, "第21条", "复制");
        ClipboardManager clip = (ClipboardManager) comments.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第21条", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // the server kept them: a fresh list
        assertTrue(shown(openComments()).startsWith("犯罪客体是必备要件 1\n第21条 0\n"));
    }

    /** Posting, liking and reporting need a login; an empty comment is not sent; no comments show the empty text. */
    @Test
    public void loginFirstAndNoEmptyComment() {
        // Nothing is seeded for KP - 1 in this test, so the list is empty and 暂无评论 is shown.
        CommentActivity none = start(CommentActivity.class, new Intent().putExtra("kpId", KP - 1));
        waitFor("the first page", () -> none.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertTrue(texts(root(none)).contains("暂无评论"));
        ApiServer.get().addComment(0, KP, "第1条", System.currentTimeMillis() / 1000 - 10);
        CommentActivity comments = openComments();
        ((EditText) comments.findViewById(R.id.edt_comment)).setText("没有登录");
        clickText(root(comments), "发送");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Each guarded action, sending, liking and reporting, must open LoginActivity instead of
        // reaching the server.
        assertEquals(LoginActivity.class.getName(), nextScreen());
        popup(comments, "第1条", "赞");
        assertEquals(LoginActivity.class.getName(), nextScreen());
        popup(comments, "第1条", "举报");
        assertEquals(LoginActivity.class.getName(), nextScreen());

        register(PHONE, PASSWORD);
        CommentActivity again = openComments();
        ((EditText) again.findViewById(R.id.edt_comment)).setText("   ");
        // A comment of only spaces counts as empty: a toast is shown, and after 500 ms the list
        // still holds only the seeded comment.
        clickText(root(again), "发送");
        assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals("第1条 0\n", shown(again));
    }
}
