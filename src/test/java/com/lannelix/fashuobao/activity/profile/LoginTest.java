package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.fragment.dialog.AlreadyLoginDialogFragment;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginTest extends AppTest {
    static final String PHONE = "13800000011";
    static final String PASSWORD = "secret1";

    @Test
    public void logsInFromTheMenuWithPhoneAndPassword() {
        Activity home = register(PHONE, PASSWORD);
        int userId = UserLogic.getInstance().getLoginUserId();
        UserLogic.getInstance().logout();
        ApiServer.get().addPurchase(userId, 9, 1);
        home.findViewById(R.id.img_avatar).performClick();
        Activity login = startNext();
        type(login, R.id.edt_userName, PHONE);
        type(login, R.id.edt_pwd, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("logged in and home opened", login::isFinishing);
        assertTrue(startNext() instanceof UniHomeActivity);
        assertEquals(userId, UserLogic.getInstance().getLoginUserId());
        assertEquals(PHONE, PrefStore.getInstance().getUserName());
        assertTrue(PrefStore.getInstance().isAliasSeted());
        assertFalse(PayLogic.getInstace().isPaperLocked(9, "1"));
        assertTrue(PayLogic.getInstace().isPaperLocked(9, "2"));
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() {
        register(PHONE, PASSWORD);
        UserLogic.getInstance().logout();
        Activity login = start(LoginActivity.class, new Intent());
        submit(login, "手机号不能为空!");
        type(login, R.id.edt_userName, PHONE);
        submit(login, "密码不能为空!");
        type(login, R.id.edt_pwd, "secret2");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindsAnUnknownQqAccountThenLogsInWithIt() {
        register(PHONE, PASSWORD);
        int userId = UserLogic.getInstance().getLoginUserId();
        UserLogic.getInstance().logout();
        Activity login = start(LoginActivity.class, new Intent());
        clickText(login.getWindow().getDecorView(), "QQ登录");
        waitFor("bind or register", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定账号") != null);
        clickText(dialog().getWindow().getDecorView(), "绑定账号");
        Activity bind = startNext();
        type(bind, R.id.edt_userName, PHONE);
        clickText(bind.getWindow().getDecorView(), "绑定账号");
        waitFor("bound", () -> !ShadowDialog.getLatestDialog().isShowing());
        idleFor(500);
        assertEquals("绑定成功,请重新登录!", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());

        login = start(LoginActivity.class, new Intent());
        clickText(login.getWindow().getDecorView(), "QQ登录");
        waitFor("logged in and home opened", login::isFinishing);
        assertTrue(startNext() instanceof UniHomeActivity);
        assertEquals(userId, UserLogic.getInstance().getLoginUserId());
        assertEquals(PHONE, PrefStore.getInstance().getUserName());
    }

    @Test
    public void aLoginOnAnotherDeviceLogsOut() throws Exception {
        Activity home = register(PHONE, PASSWORD);
        loginElsewhere(PHONE, PASSWORD);
        // the screen that asked is gone by the answer: home hears "already.login"
        ActivityController<ModifyPasswordActivity> gone = Robolectric.buildActivity(ModifyPasswordActivity.class).setup();
        changePassword(gone.get());
        gone.pause().stop().destroy();
        waitFor("the notice on home", () -> alreadyLoginDialogOn(home));
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        clickText(dialog().getWindow().getDecorView(), "确定");
        Activity login = startNext();
        assertTrue(login instanceof LoginActivity);
        assertEquals("UniHomeActivity", login.getIntent().getStringExtra("from"));
        // logged in again, then elsewhere again: the screen that asked shows the notice
        type(login, R.id.edt_userName, PHONE);
        type(login, R.id.edt_pwd, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("logged in", login::isFinishing);
        loginElsewhere(PHONE, PASSWORD);
        Activity modify = start(ModifyPasswordActivity.class, new Intent());
        changePassword(modify);
        waitFor("the notice", () -> alreadyLoginDialogOn(modify));
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
    }

    @Test
    public void anHttp401LogsOutAndOpensLogin() throws Exception {
        register(PHONE, PASSWORD);
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", ex -> {
            ex.sendResponseHeaders(401, -1);
            ex.close();
        });
        refusing.start();
        try {
            System.setProperty("fsb.api.base", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
            Activity modify = start(ModifyPasswordActivity.class, new Intent());
            changePassword(modify);
            waitFor("logged out", () -> UserLogic.getInstance().getLoginUserId() == 0);
            assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        } finally {
            refusing.stop(0);
        }
    }

    private static void changePassword(Activity modify) {
        type(modify, R.id.edt_old_pwd, PASSWORD);
        type(modify, R.id.edt_new_pwd, "secret2");
        type(modify, R.id.edt_repeat_pwd, "secret2");
        modify.findViewById(R.id.btn_modify_password).performClick();
    }

    private static boolean alreadyLoginDialogOn(Activity activity) {
        Fragment f = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(AlreadyLoginDialogFragment.class.getName());
        return f != null && findText(((DialogFragment) f).getDialog().getWindow().getDecorView(),
                "检测到您的账户已经在其他设备登录") != null;
    }

    private static void submit(Activity login, String expectedToast) {
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs the phone in on another device: the app's session is replaced. */
    void loginElsewhere(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + "user/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("200", c.getHeaderField("HTTP_HEADER_CODE"));
    }
}
