package com.lannelix.fashuobao.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.Screenshots;
import com.lannelix.fashuobao.activity.portal.GuideActivity;
import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Not a test (surefire's default includes skip this name): opens the app's launcher activity under
 * Robolectric as a person would, lets the splash run on, prints each screen reached and its texts,
 * and writes a screenshot of the last one. Run through {@link RunApp}, which starts the server first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new AssertionError("no launcher activity in the manifest");
        System.out.println("APP: application " + app.getClass().getName());
        // the person starting the app allows the permissions the exam chooser asks for
        shadowOf(app).grantPermissions(ExamManagerActivity.mPermissionArray);
        Activity activity = open(launch);
        for (int screens = 0; screens < 5; screens++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            activity = open(next);
            if (activity instanceof GuideActivity) leaveGuide(activity);
        }
        File png = Screenshots.write(activity,
                new File(System.getProperty("app.screenshot", "target/screenshots/launch.png")));
        System.out.println("APP: screenshot " + png);
    }

    /** Creates the activity, lets it run (the splash's animations, requests answered by the server) and prints it. */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("APP: shown activity " + cls.getName());
        dumpTexts(activity.getWindow().getDecorView(), "APP:   text ");
        return activity;
    }

    /** Pages through the first-run guide to its last page and taps it, as a person would. */
    private static void leaveGuide(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("APP:   paged to guide page " + (pager.getCurrentItem() + 1) + ", tapped it");
        View last = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() > last.getLeft()) last = pager.getChildAt(i);
        }
        last.performClick();
    }

    private static void dumpTexts(View v, String prefix) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(prefix + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dumpTexts(g.getChildAt(i), prefix);
        }
    }
}
