/*
 * Covers search from two entries. From home, a guest is sent to log in; once registered, the user
 * searches, pages to the end of the results and opens one. That question screen is stopped and
 * restarted while it loads, and its question is then collected in the subject. Started directly
 * for a guest, the search screen shows the no-match toast and keeps the ten newest keywords. The
 * history is narrowed and widened as the query changes, and can lose one entry or all of them.
 */
package com.lannelix.fashuobao.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.logic.SearchHistoryLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends QuestionJobTest {
    /** Home's 搜索 opens the search for a user (a guest is asked to log in); a result opened is collected in its subject. */
    @Test
    public void searchTheSubjectsQuestionsOpenOneAndCollectIt() {
        clickText(root(homeOfGuest()), "搜索");
        // The guest's tap only leads to the login screen. The account is then registered, and
        // registering returns to a home that must load again before search is tried.
        assertEquals(LoginActivity.class.getName(), nextScreen());
        clickText(root(homeLoaded(register(PHONE, PASSWORD))), "搜索");
        Activity search = startNext();
        SearchView field = search.findViewById(R.id.search_bar);
        ListView results = search.findViewById(R.id.search_result);

        // Passing true submits the query, which starts the search. Passing false, as used later,
        // only changes the text.
        field.setQuery("犯罪", true);
        waitFor("the results", () -> findText(results, "我国刑法中的犯罪客体是指（ ）。") != null);
        assertTrue(texts(results).contains("犯罪客体按范围大小可分为（ ）。\n"));
        assertTrue(texts(results).contains("犯罪对象是每一个犯罪的必备要件。\n"));
        // scrolled to the end: the next page is asked for, and there is none
        results.setSelection(results.getCount() - 1);
        // Selecting the last row and then flinging makes the list ask for the next page. The
        // server has none, so the end-of-list toast is shown.
        flingToEnd(results);
        waitFor("the end", () -> "已经全部加载完了".equals(ShadowToast.getTextOfLatestToast()));

        clickText(results, "我国刑法中的犯罪客体是指（ ）。");
        // left at once (home pressed) while the question loads, then come back to
        ActivityController<SingleQuestionActivity> left = Robolectric.buildActivity(SingleQuestionActivity.class, nextIntent())
                .create().start().resume().pause().stop();
        // The question's fragment must be added while the screen is stopped; only then is the
        // screen restarted and made visible.
        waitFor("the question loaded", () -> left.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        Activity single = left.restart().resume().visible().get();
        waitFor("the question", () -> find(root(single), WebView.class) != null);
        Object page = bridge(root(single));
        assertEquals(3201, topicId(page));
        assertEquals(1, call(page, "isSolution"));

        clickText(root(single), "收藏");
        // The question is collected under subject 32, which is what the search results belong to.
        waitFor("collected in 刑法学", () -> QuestionLogic.getInstance().getCollectedQuestions(SUBJECT).length == 1);
        assertEquals(3201, QuestionLogic.getInstance().getCollectedQuestions(SUBJECT)[0].getQuestionId());
    }

    /** Started directly for a guest, as home's entry would for a user. */
    @Test
    public void noMatchAndTheHistoryOfTheTenNewest() {
        // A guest's home, but the search screen is started directly, which skips the login step.
        homeOfGuest();
        Activity search = start(SearchActivity.class, new Intent());
        SearchView field = search.findViewById(R.id.search_bar);
        field.setQuery("无此词", true);
        waitFor("no match", () -> "没有搜索到匹配的结果".equals(ShadowToast.getTextOfLatestToast()));

        // Eleven searches after 无此词 make twelve keywords. Only ten are kept, 关键词2 to 关键词11, so
        // both 无此词 and 关键词1 are gone.
        for (int i = 1; i <= 11; i++) {
            field.setQuery("关键词" + i, true);
            idle();
        }
        waitFor("stored", () -> SearchHistoryLogic.getInstance().getSearchHistory().size() == 10);
        // An empty query without submitting brings back the history list in place of the results.
        field.setQuery("", false);
        ListView history = search.findViewById(R.id.search_history);
        waitFor("the history", () -> findText(history, "关键词11") != null);
        // The adapter holds one row beyond the ten keywords.
        assertEquals(10, history.getAdapter().getCount() - 1);
        assertEquals(null, findText(history, "无此词"));
        // typed on, then a character deleted: the history is filtered anew
        field.setQuery("关键词11", false);
        waitFor("narrowed", () -> findText(history, "关键词10") == null);
        field.setQuery("关键词1", false);
        waitFor("widened", () -> findText(history, "关键词10") != null && findText(history, "关键词11") != null);

        // one deleted, then all cleared
        ((View) findText(history, "关键词11").getParent()).findViewById(R.id.img_arrow).performClick();
        waitFor("deleted", () -> SearchHistoryLogic.getInstance().getSearchHistory().stream()
                .noneMatch(h -> h.getKeyword().equals("关键词11")));
        assertEquals(null, findText(history, "关键词11"));
        // The list is scrolled to its end first so that the 清除搜索历史 row is laid out and can be
        // found.
        history.setSelection(history.getCount() - 1);
        idle();
        clickText(history, "清除搜索历史");
        waitFor("cleared", () -> SearchHistoryLogic.getInstance().getSearchHistory().isEmpty());
        // Once cleared, the adapter has no rows at all, not even the extra one counted above.
        assertEquals(0, history.getAdapter().getCount());
    }
}
