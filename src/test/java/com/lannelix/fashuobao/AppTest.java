/*
 * Base for Robolectric tests that drive the app's screens. Before each test it starts ApiServer,
 * forgets the screens tracked by the previous test and nulls the app's singletons. Screens opened
 * through start() or startNext() are recorded in running, so idle() can destroy those that
 * finished after draining the main looper. waitFor repeats idle() until a condition holds, because
 * server answers arrive on worker threads and only reach the UI through the looper. The view
 * helpers walk the visible view tree depth-first, and dialogs are found either as the latest shown
 * one or through their fragment tag. nextIntent consumes the queue of activities the app asked
 * for, so each request can be started or discarded only once.
 */
package com.lannelix.fashuobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.lannelix.fashuobao.activity.portal.KeypointListActivity;
import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;
import com.lannelix.fashuobao.activity.profile.RegisterActivity;
import com.lannelix.fashuobao.data.home.SectionItemData;
import com.lannelix.fashuobao.logic.SubjectLogic;
import com.lannelix.fashuobao.logic.UnitLogic;
import com.lannelix.fashuobao.service.SyncService;
import com.lannelix.fashuobao.server.ApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
    /** The account the tests register. */
    protected static final String PHONE = "13800000001", PASSWORD = "secret1";
    /** A section of 刑法学 with keypoints and questions (3201, 3202, 3203). */
    protected static final String SECTION = "第一节 犯罪客体";
    /** The window colours of the day and night themes. */
    protected static final int DAY = 0xFFF2F2F2, NIGHT = 0xFF1C1C1C;

    /**
     * Names of the app's top-level classes; the directory scan runs only once while this stays
     * non-null.
     */
    private static List<String> singletonClasses;

    /**
     * Whatever ApiServer.start() returned for this test.
     */
    protected String server;

    @Before
    public void startServerAndResetApp() throws Exception {
        // running is static, so it must be cleared here, or idle() would act on controllers from a
        // previous test.
        server = ApiServer.start();
        running.clear();
        resetSingletons();
    }

    /** Drops every static non-final "instance" field of the app's classes, but the Application's own. */
    private static void resetSingletons() throws Exception {
        if (singletonClasses == null) {
            // Locating a known class file gives the class output directory on disk; four getParent
            // calls climb from UniApplication.class through fashuobao, lannelix and com to that
            // root.
            URL url = AppTest.class.getClassLoader().getResource("com/lannelix/fashuobao/UniApplication.class");
            Path root = Paths.get(url.toURI()).getParent().getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(root.resolve("com/lannelix"))) {
                // Paths relative to the root become class names: inner classes (names containing
                // $) are skipped, the 6-character ".class" is cut off and separators become dots,
                // so com/lannelix/x/Y.class becomes com.lannelix.x.Y.
                singletonClasses = files.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".class") && !n.contains("$"))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        for (String name : singletonClasses) {
            // Loaded with initialize set to false, so that finding the class runs no static
            // initializer.
            Class<?> c = Class.forName(name, false, AppTest.class.getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only a static, non-final field named exactly "instance" is nulled, and never one
                // that holds an Application.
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
        // Only tracked controllers are checked; a finishing activity that is not yet destroyed is
        // removed and driven through pause, stop and destroy, and i-- keeps the index on the next
        // element after the removal.
        for (int i = 0; i < running.size(); i++) {
            ActivityController<? extends Activity> c = running.get(i);
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                running.remove(i--);
                c.pause().stop().destroy();
            }
        }
    }

    /**
     * Advances the main looper's clock by millis and runs whatever becomes due, for delayed posts.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Fails after 60 seconds of wall-clock time; each round drains the looper, tests the
        // condition and then sleeps 10 ms, so a condition that is already true returns after one
        // idle().
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Targets the intent at cls, so the activity receives it as its launch intent; setup takes
        // it through create, start and resume.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return track(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * Controllers of the screens the test opened, in order; idle() removes the destroyed ones.
     */
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    private static <T extends Activity> T track(ActivityController<T> controller) {
        running.add(controller);
        return controller.get();
    }

    /** The intent of the next activity the app asked for, taken off the queue; null if none. */
    protected static Intent nextIntent() {
        // getNextStartedActivity removes the intent it returns, so calling this again yields the
        // next one, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the next activity the app asked for, taken off the queue. */
    protected static String nextScreen() {
        Intent next = nextIntent();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits until the app asks for an activity (after a background step), then starts it. */
    protected static Activity nextStarted(String what) {
        // peekNextStartedActivity leaves the intent queued, so startNext can still take it.
        waitFor(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startNext();
    }

    /** Starts the activity that the app last asked for, as Android would. */
    protected static Activity startNext() {
        Intent next = nextIntent();
        if (next == null) fail("no activity was started");
        try {
            // The class is resolved from the intent's component name; asSubclass throws if that
            // class is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return track(Robolectric.buildActivity(cls, next).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the visible text as a person would: the nearest view around it that reacts to a tap. */
    protected static void clickText(View root, String text) {
        // Depth-first search for a visible TextView whose text equals the text exactly.
        View v = findText(root, text);
        if (v == null) fail("no \"" + text + "\" on screen");
        while (v != null && !v.hasOnClickListeners()) {
            ViewParent parent = v.getParent();
            // A view whose parent is an AdapterView is a list row, so the tap becomes an item
            // click with that row's position and id; for example, a label in a ListView row whose
            // views have no click listener reaches the row and is reported through the list's item
            // listener.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            // Climbs toward the root; reaching a parent that is not a View ends the climb with
            // null.
            v = parent instanceof View ? (View) parent : null;
        }
        if (v == null) fail("nothing reacts to a tap on \"" + text + "\"");
        v.performClick();
        idle();
    }

    protected static View findText(View v, String text) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against any CharSequence, so styled text still matches when its
        // characters are the same.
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

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** The first visible view of the class under v (v itself included), or null. */
    protected static <T> T find(View v, Class<T> cls) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The first match in pre-order is returned, so an outer view wins over nested ones.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row (a Checkable) that holds the text. */
    protected static View row(View root, String text) {
        View v = findText(root, text);
        while (!(v instanceof Checkable)) v = (View) v.getParent();
        return v;
    }

    /** Scrolls the screen's list until the text shows (the list may still be loading). */
    protected static View scrollTo(Activity a, String text) {
        waitFor("\"" + text + "\" in the list", () -> {
            // Looked up again on every round, because the list may not exist yet while the screen
            // loads.
            AbsListView list = find(root(a), AbsListView.class);
            // Selects each position in turn, and re-reads getCount each step as rows may be added;
            // it stops as soon as the text is laid out.
            for (int i = 0; list != null && i < list.getCount() && findText(root(a), text) == null; i++) {
                list.setSelection(i);
                idle();
            }
            return findText(root(a), text) != null;
        });
        return findText(root(a), text);
    }

    /** A person's fling to the end of a paging list (LoadMoreListView), as its scroll listener hears it. */
    protected static void flingToEnd(AbsListView list) {
        // The list itself is cast to the listener, so this works only for lists that implement
        // OnScrollListener.
        AbsListView.OnScrollListener paging = (AbsListView.OnScrollListener) list;
        paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // A first visible item of 0 with getCount rows visible out of getCount total reports that
        // the end of the list is in view.
        paging.onScroll(list, 0, list.getCount(), list.getCount());
    }

    /** From the home of 刑法学: the keypoint list of SECTION. */
    protected static Activity openSection(Activity home) {
        // scrollTo returns the text's own view; clickText starts from it and climbs to the row
        // that takes the tap.
        clickText(scrollTo(home, SECTION), SECTION);
        return startNext();
    }

    /**
     * A section's keypoint list, opened by its row as home builds it for the first chapter of 刑法学
     * (home's group 0 is its header, the chapters follow; a group past 3 is a paid one).
     */
    protected static KeypointListActivity openSection(Activity host, String name, int groupPosition) {
        // The section rows are rebuilt from UnitLogic with the same arguments home uses, instead
        // of being searched for on a screen.
        List<SectionItemData> sections = UnitLogic.getInstance().getListSectionData(321, 32);
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getUnit_name().equals(name)) {
                // The row view is built for the given group and child positions and clicked
                // directly; the home screen is not needed.
                sections.get(i).getChildView(host, LayoutInflater.from(host), groupPosition, i, false, null, null).performClick();
                KeypointListActivity list = (KeypointListActivity) startNext();
                // Waits until that label appears in the list screen's texts, which marks the
                // keypoints as loaded.
                waitFor("the keypoints", () -> texts(root(list)).contains("阅读"));
                return list;
            }
        }
        throw new AssertionError("no section " + name);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and checks the toast it shows at once (a field check). */
    protected static void tapForToast(View button, String toast) {
        // Cleared first, so a toast from an earlier step cannot satisfy the check.
        ShadowToast.reset();
        button.performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    protected static int windowColor(Activity a) {
        // The decor view's background must be a GradientDrawable; its default colour is what DAY
        // and NIGHT are compared with.
        return ((GradientDrawable) root(a).getBackground()).getColor().getDefaultColor();
    }

    /** The object the web page's script reaches as "native", of the web view under v. */
    protected static Object bridge(View v) {
        WebView web = find(v, WebView.class);
        if (web == null) fail("no web page shown");
        // The interface registered on the first visible web view under the name "native".
        return shadowOf(web).getJavascriptInterface("native");
    }

    /** Calls the bridge as the page's script does (only methods marked for JavaScript are reachable). */
    protected static Object call(Object bridge, String method, Object... args) {
        for (Method m : bridge.getClass().getMethods()) {
            // Methods are matched by name and argument count only, and the first public match is
            // used.
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // The method must carry @JavascriptInterface, just as a page's script requires.
                assertNotNull(method + " is not reachable from the page", m.getAnnotation(JavascriptInterface.class));
                try {
                    m.setAccessible(true);
                    Object result = m.invoke(bridge, args);
                    // Runs the UI work the bridge method posted before the result goes back.
                    idle();
                    return result;
                } catch (Exception e) {
                    // Errors from invoke, including exceptions thrown by the bridge method, become
                    // test failures.
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("the page has no native." + method);
    }

    /** The dialog the screen shows as a cls (the app tags each dialog with its class name), or null. */
    protected static Dialog shownDialog(Activity a, Class<? extends DialogFragment> cls) {
        // The fragment is looked up by the class's full name as its tag.
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(cls.getName());
        Dialog d = f == null ? null : ((DialogFragment) f).getDialog();
        // Null also when the fragment has no dialog or its dialog was dismissed.
        return d != null && d.isShowing() ? d : null;
    }

    protected static View dialogView(Activity a, Class<? extends DialogFragment> cls) {
        Dialog d = shownDialog(a, cls);
        if (d == null) fail(cls.getSimpleName() + " is not showing");
        return root(d);
    }

    /** What the JPush SDK broadcasts to the app's receiver: the action, the package as category, the extras as JSON. */
    protected static void push(String action, int msgType) {
        Application app = RuntimeEnvironment.getApplication();
        // The action gets a fixed prefix, the package name is the category, and the broadcast is
        // limited to the app's package.
        Intent intent = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName())
                .setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 1);
        // The extra is a JSON object holding msgType; for example, msgType 3 gives {"msgType":3}.
        intent.putExtra("cn.jpush.android.EXTRA", "{\"msgType\":" + msgType + "}");
        app.sendBroadcast(intent);
        // Lets the receiver run and the work it posts complete.
        idle();
    }

    /** The dialog shown last (dialog fragments show in their own window). */
    protected static Dialog dialog() {
        // The last dialog shown anywhere in the app, whichever screen showed it; a dismissed one
        // fails the test.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) fail("no dialog is showing");
        return d;
    }

    /** The showing dialog whose texts contain the text (another, as a progress, may show above it), or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches text anywhere in the dialog's joined texts, and the first showing dialog in
            // the order shown wins.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /** The exam chooser, then the server's exam: the subject manager with its subjects. */
    protected static Activity openSubjectManager() {
        // Grants the permissions that ExamManagerActivity lists up front, so the chooser proceeds
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ExamManagerActivity.mPermissionArray);
        Activity chooser = start(ExamManagerActivity.class, new Intent());
        // The exam comes from the server, so the row appears only after the request is answered.
        waitFor("the exams", () -> findText(root(chooser), EXAM) != null);
        clickText(root(chooser), EXAM);
        Activity manager = startNext();
        waitFor("the subjects", () -> findText(root(manager), CRIMINAL_LAW) != null && findText(root(manager), CIVIL_LAW) != null);
        return manager;
    }

    /**
     * Downloads a subject of the server's exam as a person does (its row on the subject manager,
     * the download dialog's confirm); waits until it is imported. Returns the subject manager.
     */
    protected static Activity downloadSubject(String subjectName) {
        Activity manager = openSubjectManager();
        // Counted before the tap, so the wait below ends only when at least one more subject has
        // been imported.
        int before = SubjectLogic.getInstance().getSubjectCount();
        clickText(root(manager), subjectName);
        // Confirms in the latest dialog, which is the download dialog the tap opened.
        dialog().findViewById(R.id.btn_positive).performClick();
        waitFor(subjectName + " downloaded", () -> SubjectLogic.getInstance().getSubjectCount() > before);
        idle();
        return manager;
    }

    /** Downloads the subject and makes it current (its row tapped again; the home it asks for is not opened). Returns the subject manager. */
    protected static Activity downloadAndChoose(String subjectName) {
        Activity manager = downloadSubject(subjectName);
        clickText(root(manager), subjectName);
        // Takes the home intent off the queue without starting it, so later nextScreen or
        // startNext calls do not see it.
        nextIntent();
        return manager;
    }

    /**
     * Enters a downloaded subject from the subject manager (downloadSubject's) as a person does, a
     * second tap on its row; returns the home it opens, with a bindable sync service.
     */
    protected static Activity enterSubject(Activity manager, String subjectName) {
        // Home binds the sync service while it starts, so the binding must be prepared before the
        // tap.
        bindableSyncService();
        clickText(root(manager), subjectName);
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
        // Any later bindService call for SyncService's component is then answered with this
        // service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        return service;
    }

    /**
     * Registers a new account the way a person does (RegisterActivity: phone, the texted code,
     * password twice) and waits until the app has logged it in. Returns the home it lands on.
     */
    protected static Activity register(String phone, String password) {
        // The flow ends on home, which binds the sync service.
        bindableSyncService();
        Activity reg = start(RegisterActivity.class, new Intent());
        type(reg, R.id.edt_userName, phone);
        reg.findViewById(R.id.btn_count_down).performClick();
        // The code exists only after the server has handled the send request that btn_count_down
        // triggers.
        waitFor("the texted code", () -> ApiServer.get().smsCode(phone, 1) != null);
        type(reg, R.id.edt_ver_code, ApiServer.get().smsCode(phone, 1));
        type(reg, R.id.edt_pwd1, password);
        type(reg, R.id.edt_pwd2, password);
        reg.findViewById(R.id.submit).performClick();
        // The register screen finishes once the app has logged the new account in; home is asked
        // for from a background step, so it is waited for too.
        waitFor("the new account logged in", reg::isFinishing);
        return nextStarted("home");
    }

    /** Logs in on the login screen with phone and password; waits until it has finished. */
    protected static void logIn(Activity login, String phone, String password) {
        type(login, R.id.edt_userName, phone);
        type(login, R.id.edt_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        // Only waits for the login screen to finish; any screen it asks for next stays queued.
        waitFor("logged in", login::isFinishing);
    }

    /** Changes the password on ModifyPasswordActivity. */
    protected static void changePassword(Activity modify, String old, String password) {
        type(modify, R.id.edt_old_pwd, old);
        type(modify, R.id.edt_new_pwd, password);
        type(modify, R.id.edt_repeat_pwd, password);
        // Does not wait; the caller has to idle or wait for the outcome itself.
        modify.findViewById(R.id.btn_modify_password).performClick();
    }

    /** Every visible text under the view, in order, one string. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; each non-empty one is followed by a newline, so words from
        // neighbouring views never run together.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
