/*
 * Checks LoadMoreListView's paging rule inside a bare Robolectric activity. Three rows never ask
 * for more, and sixty rows dragged to their end ask once. Drags while that page is pending ask
 * nothing more, and after onLoadMoreComplete the end asks again. drag fakes one upward swipe:
 * DOWN, then ten MOVE steps 50 ms apart with idle() after each, then UP.
 */
package com.lannelix.fashuobao.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.lannelix.fashuobao.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the shared views that jobs rest on. (The guides shown once are checked by
 * KeypointListTest and KeypointDetailTest.)
 */
public class UiRulesTest extends AppTest {

    /** Scrolled to its end by the user, the list asks for the next page once until the page is in. */
    @Test
    public void theListAsksForTheNextPageOnceAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreListView list = new LoadMoreListView(activity, null);
        final List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 3; i++) rows.add("row " + i);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        // A one-element array serves as the counter, since the lambda may only capture effectively
        // final locals.
        final int[] asked = new int[1];
        list.setOnLoadMoreListener(() -> asked[0]++);
        activity.setContentView(list);
        idle();
        assertEquals(0, asked[0]); // a short list does not page by itself

        for (int i = 3; i < 60; i++) rows.add("row " + i);
        adapter.notifyDataSetChanged();
        idle();
        // The 30 only caps the loop, which ends at the first request; a list that never asks fails
        // the assert below instead of looping forever.
        for (int i = 0; i < 30 && asked[0] == 0; i++) drag(list);
        assertEquals(1, asked[0]);
        drag(list);
        drag(list);
        assertEquals(1, asked[0]);

        for (int i = 60; i < 90; i++) rows.add("row " + i);
        adapter.notifyDataSetChanged();
        // The next page is in: rows are added, then onLoadMoreComplete is called, after which
        // reaching the end must ask a second time.
        list.onLoadMoreComplete();
        idle();
        for (int i = 0; i < 30 && asked[0] == 1; i++) drag(list);
        assertEquals(2, asked[0]);
    }

    /** A finger drawn up the list from near its bottom to near its top. */
    private static void drag(LoadMoreListView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = list.getHeight() - 10, to = 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps 50 ms apart; in a 500 px high list, step 3 puts the finger at 490 +
            // (10 - 490) * 3 / 10 = 346.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 10, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }
}
