package com.lannelix.fashuobao.activity.question;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.server.ApiServer;
import com.lannelix.fashuobao.ui.question.QuestionWebView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * What the question jobs share: a user at the home of the downloaded 刑法学 (subject 32), lists
 * scrolled as a person scrolls, and the question pages' "native" bridge, which the pages call (a
 * WebView under Robolectric runs no JavaScript).
 */
public abstract class QuestionJobTest extends AppTest {
    protected static final int SUBJECT = 32;
    protected static final String PHONE = "13800000001", PASSWORD = "123456";

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** 刑法学 downloaded and entered by a guest: its home, list loaded. */
    protected static Activity homeOfGuest() {
        clickText(root(downloadSubject(CRIMINAL_LAW)), CRIMINAL_LAW);
        bindableSyncService();
        return homeLoaded(startNext());
    }

    /** The same, then an account registered: its home. */
    protected static Activity homeOfNewUser() {
        clickText(root(downloadSubject(CRIMINAL_LAW)), CRIMINAL_LAW);
        // the guest's home is left unopened; registering opens the user's
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return homeLoaded(register(PHONE, PASSWORD));
    }

    /**
     * The same for a user who has bought category "1" of the subject: the server records the
     * purchase and logging in stores it, as on a new device.
     */
    protected static Activity homeOfPayingUser() {
        homeOfNewUser();
        ApiServer.get().addPurchase(UserLogic.getInstance().getLoginUserId(), SUBJECT, 1);
        Activity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_userName)).setText(PHONE);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the home after login",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return homeLoaded(startNext());
    }

    protected static Activity homeLoaded(Activity home) {
        waitFor("the home list", () -> findText(root(home), "天天刷题") != null);
        return home;
    }

    /** Scrolls the screen's list until the text shows. */
    protected static View scrollTo(Activity a, String text) {
        AbsListView list = find(root(a), AbsListView.class);
        for (int i = 0; i < list.getCount() && findText(root(a), text) == null; i++) {
            list.setSelection(i);
            idle();
        }
        View v = findText(root(a), text);
        if (v == null) fail("no \"" + text + "\" in the list");
        return v;
    }

    protected static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The "native" object of the question page the screen's pager shows (its primary fragment). */
    protected static Object page(Activity a) {
        ViewPager pager = find(root(a), ViewPager.class);
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null && f.getView().getParent() == pager) {
                return bridge(f.getView());
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The "native" object of the question page under the view. */
    protected static Object bridge(View v) {
        QuestionWebView web = find(v, QuestionWebView.class);
        if (web == null) fail("no question page shown");
        return shadowOf(web).getJavascriptInterface("native");
    }

    /** Calls the bridge as the page's script does. */
    protected static Object call(Object bridge, String method, Object... args) {
        try {
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    Object result = m.invoke(bridge, args);
                    idle();
                    return result;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("the page has no native." + method);
    }

    /** The id of the question the page shows. */
    protected static int topicId(Object bridge) {
        try {
            return new JSONObject((String) call(bridge, "getQuestion")).getInt("topic_id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static final String SECTION = "第一节 犯罪客体";
    /** The answers to the section's questions: 3201 (single) and 3203 (true/false) right, 3202 (multiple) half right, so wrong. */
    protected static final Map<Integer, String> SECTION_ANSWERS = new HashMap<>();
    static {
        SECTION_ANSWERS.put(3201, "0");
        SECTION_ANSWERS.put(3202, "0,1");
        SECTION_ANSWERS.put(3203, "1");
    }

    /** From home: the keypoint list of 第一节 犯罪客体 (questions 3201, 3202, 3203). */
    protected static Activity openSection(Activity home) {
        clickText(scrollTo(home, SECTION), SECTION);
        return startNext();
    }

    /** The section's 测试, loaded. */
    protected static Activity startTest(Activity list) {
        clickText(root(list), "测试");
        Activity q = startNext();
        waitFor("the questions", () -> find(root(q), ViewPager.class).getAdapter() != null);
        return q;
    }

    /** Answers every question page by page, submits, and returns the report. */
    protected static Activity answerAllAndSubmit(Activity q, Map<Integer, String> choices) {
        ViewPager pager = find(root(q), ViewPager.class);
        for (int i = 0; i < pager.getAdapter().getCount() - 1; i++) {
            pager.setCurrentItem(i);
            idle();
            answer(q, choices);
        }
        clickText(root(q), "交卷");
        return nextStarted("the report");
    }

    /** Chooses on the shown question as the page does: the option indexes ("0,2") for each question id. */
    protected static int answer(Activity q, Map<Integer, String> choices) {
        Object page = page(q);
        int id = topicId(page);
        call(page, "onAnswerChanged", choices.get(id));
        return id;
    }

    /** Android handing the finished screen's result to the screen that started it. */
    protected static void resultTo(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
        idle();
    }

    protected static Activity nextStarted(String what) {
        waitFor(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startNext();
    }

    /** The dialog the screen shows as a cls (the app tags each dialog with its class name), or null. */
    protected static Dialog shownDialog(Activity a, Class<? extends DialogFragment> cls) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(cls.getName());
        Dialog d = f == null ? null : ((DialogFragment) f).getDialog();
        return d != null && d.isShowing() ? d : null;
    }

    protected static View dialogView(Activity a, Class<? extends DialogFragment> cls) {
        Dialog d = shownDialog(a, cls);
        if (d == null) fail(cls.getSimpleName() + " is not showing");
        return d.getWindow().getDecorView();
    }

    protected static String dialogTexts(Activity a, Class<? extends DialogFragment> cls) {
        return texts(dialogView(a, cls));
    }
}
