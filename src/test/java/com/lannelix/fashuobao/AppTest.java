package com.lannelix.fashuobao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;
import com.lannelix.fashuobao.activity.profile.RegisterActivity;
import com.lannelix.fashuobao.logic.SubjectLogic;
import com.lannelix.fashuobao.service.SyncService;
import com.lannelix.fashuobao.server.ApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Base of the tests that run the app as a user does: a fresh API server replacement, the app's
 * singletons dropped (Robolectric makes a new Application for each test), and helpers that let the
 * main looper run while requests are answered on worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The exam and subjects of the server replacement's content set. */
    protected static final String EXAM = "法硕联考";
    protected static final String CRIMINAL_LAW = "刑法学";
    protected static final String CIVIL_LAW = "民法学";

    private static List<String> singletonClasses;

    protected String server;

    @Before
    public void startServerAndResetApp() throws Exception {
        server = ApiServer.start();
        running.clear();
        resetSingletons();
    }

    /** Drops every static non-final "instance" field of the app's classes, but the Application's own. */
    private static void resetSingletons() throws Exception {
        if (singletonClasses == null) {
            URL url = AppTest.class.getClassLoader().getResource("com/lannelix/fashuobao/UniApplication.class");
            Path root = Paths.get(url.toURI()).getParent().getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(root.resolve("com/lannelix"))) {
                singletonClasses = files.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".class") && !n.contains("$"))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        for (String name : singletonClasses) {
            Class<?> c = Class.forName(name, false, AppTest.class.getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getName().equals("instance")
                        && !android.app.Application.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs what is queued on the main looper; finished activities are then destroyed, as Android does. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < running.size(); i++) {
            ActivityController<? extends Activity> c = running.get(i);
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                running.remove(i--);
                c.pause().stop().destroy();
            }
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return track(Robolectric.buildActivity(cls, intent).setup());
    }

    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    private static <T extends Activity> T track(ActivityController<T> controller) {
        running.add(controller);
        return controller.get();
    }

    /** Starts the activity that the app last asked for, as Android would. */
    protected static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) fail("no activity was started");
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return track(Robolectric.buildActivity(cls, next).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the visible text as a person would: the nearest view around it that reacts to a tap. */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) fail("no \"" + text + "\" on screen");
        while (v != null && !v.hasOnClickListeners()) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        if (v == null) fail("nothing reacts to a tap on \"" + text + "\"");
        v.performClick();
        idle();
    }

    protected static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog shown last (dialog fragments show in their own window). */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) fail("no dialog is showing");
        return d;
    }

    /** The showing dialog whose texts contain the text (another, as a progress, may show above it), or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /**
     * Downloads a subject of the server's exam the way a person does: the exam chooser, the exam,
     * the subject's row, the download dialog's confirm; waits until it is imported. Returns the
     * subject manager.
     */
    protected static Activity downloadSubject(String subjectName) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ExamManagerActivity.mPermissionArray);
        Activity chooser = start(ExamManagerActivity.class, new Intent());
        waitFor("the exams", () -> findText(chooser.getWindow().getDecorView(), EXAM) != null);
        clickText(chooser.getWindow().getDecorView(), EXAM);
        Activity manager = startNext();
        waitFor("the subjects", () -> findText(manager.getWindow().getDecorView(), subjectName) != null);
        int before = SubjectLogic.getInstance().getSubjectCount();
        clickText(manager.getWindow().getDecorView(), subjectName);
        dialog().findViewById(R.id.btn_positive).performClick();
        waitFor(subjectName + " downloaded", () -> SubjectLogic.getInstance().getSubjectCount() > before);
        idle();
        return manager;
    }

    /**
     * Enters a downloaded subject from the subject manager (downloadSubject's) as a person does, a
     * second tap on its row; returns the home it opens, with a bindable sync service.
     */
    protected static Activity enterSubject(Activity manager, String subjectName) {
        bindableSyncService();
        clickText(manager.getWindow().getDecorView(), subjectName);
        return startNext();
    }

    /**
     * Acts as Android for the sync service that home binds (Robolectric creates no service by
     * itself): creates it and hands its binder to whoever binds it.
     */
    protected static SyncService bindableSyncService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SyncService.class);
        SyncService service = Robolectric.buildService(SyncService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        return service;
    }

    /**
     * Registers a new account the way a person does (RegisterActivity: phone, the texted code,
     * password twice) and waits until the app has logged it in. Returns the home it lands on.
     */
    protected static Activity register(String phone, String password) {
        bindableSyncService();
        Activity reg = start(RegisterActivity.class, new Intent());
        View root = reg.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edt_userName)).setText(phone);
        root.findViewById(R.id.btn_count_down).performClick();
        waitFor("the texted code", () -> ApiServer.get().smsCode(phone, 1) != null);
        ((EditText) root.findViewById(R.id.edt_ver_code)).setText(ApiServer.get().smsCode(phone, 1));
        ((EditText) root.findViewById(R.id.edt_pwd1)).setText(password);
        ((EditText) root.findViewById(R.id.edt_pwd2)).setText(password);
        root.findViewById(R.id.submit).performClick();
        waitFor("the new account logged in and home opened", () -> reg.isFinishing()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startNext();
    }

    /** Every visible text under the view, in order, one string. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
