package com.lannelix.fashuobao.activity.portal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    /** A fresh install: splash, the first-run guide once, then the exam chooser with the server's exams. */
    @Test
    public void freshInstallShowsTheGuideThenTheExamChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ExamManagerActivity.mPermissionArray);
        start(WelcomActivity.class, new Intent());
        idleFor(3000);
        Activity guide = startNext();
        assertTrue(guide instanceof GuideActivity);

        ViewPager pager = guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        idle();
        View last = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() > last.getLeft()) last = pager.getChildAt(i);
        }
        last.performClick();
        Activity chooser = startNext();
        assertTrue(chooser instanceof ExamManagerActivity);
        waitFor("the server's exams", () -> texts(chooser.getWindow().getDecorView()).contains("法硕联考"));

        // the guide shows once: the next start goes straight to the chooser
        start(WelcomActivity.class, new Intent());
        idleFor(3000);
        assertTrue(startNext() instanceof ExamManagerActivity);
    }
}
