/*
 * Covers logging in through LoginActivity with phone and password, with an unknown QQ account that
 * is first bound to the phone, and the session being taken over by a login elsewhere. Each test
 * first registers, which leaves a logged-in user, and then logs out where the login itself is
 * under test. loginElsewhere posts straight to the test server's user/login to replace the
 * session; the next request that needs the login, here a password change, ends in the
 * AlreadyLoginDialogFragment notice on whichever screen is still alive.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.fragment.dialog.AlreadyLoginDialogFragment;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.server.ApiServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginTest extends AppTest {
    @Test
    public void logsInFromTheMenuWithPhoneAndPassword() {
        Activity home = register(PHONE, PASSWORD);
        int userId = UserLogic.getInstance().getLoginUserId();
        UserLogic.getInstance().logout();
        // The purchase is recorded while logged out; after logging in, paper "1" under 9 must be
        // unlocked and paper "2" still locked, so purchases are fetched at login.
        ApiServer.get().addPurchase(userId, 9, 1);
        home.findViewById(R.id.img_avatar).performClick();
        logIn(startNext(), PHONE, PASSWORD);
        assertTrue(startNext() instanceof UniHomeActivity);
        assertEquals(userId, UserLogic.getInstance().getLoginUserId());
        assertEquals(PHONE, PrefStore.getInstance().getUserName());
        // A login also sets the push alias flag.
        assertTrue(PrefStore.getInstance().isAliasSeted());
        assertFalse(PayLogic.getInstace().isPaperLocked(9, "1"));
        assertTrue(PayLogic.getInstace().isPaperLocked(9, "2"));
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() {
        register(PHONE, PASSWORD);
        UserLogic.getInstance().logout();
        Activity login = start(LoginActivity.class, new Intent());
        View submit = login.findViewById(R.id.btn_login);
        // The form validates the phone before the password, and each refusal is a toast.
        tapForToast(submit, "手机号不能为空!");
        type(login, R.id.edt_userName, PHONE);
        tapForToast(submit, "密码不能为空!");
        type(login, R.id.edt_pwd, "secret2");
        submit.performClick();
        waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A user id of 0 means nobody is logged in after the wrong password.
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindsAnUnknownQqAccountThenLogsInWithIt() {
        register(PHONE, PASSWORD);
        int userId = UserLogic.getInstance().getLoginUserId();
        UserLogic.getInstance().logout();
        Activity login = start(LoginActivity.class, new Intent());
        clickText(root(login), "QQ登录");
        // The QQ account is unknown to the server, so a dialog offers to bind it to an existing
        // account.
        waitFor("bind or register", () -> dialogWith("绑定账号") != null);
        clickText(root(dialogWith("绑定账号")), "绑定账号");
        Activity bind = startNext();
        type(bind, R.id.edt_userName, PHONE);
        clickText(root(bind), "绑定账号");
        // The bind is done once its progress dialog closes; the toast then asks for a new login
        // and the bind screen finishes.
        waitFor("bound", () -> !ShadowDialog.getLatestDialog().isShowing());
        idleFor(500);
        assertEquals("绑定成功,请重新登录!", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());

        login = start(LoginActivity.class, new Intent());
        clickText(root(login), "QQ登录");
        // The second QQ login succeeds now that the account is bound, and lands on the same user
        // as the phone.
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
        changePassword(gone.get(), PASSWORD, "secret2");
        gone.pause().stop().destroy();
        waitFor("the notice on home", () -> alreadyLoginDialogOn(home));
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        clickText(root(dialog()), "确定");
        Activity login = startNext();
        assertTrue(login instanceof LoginActivity);
        // The login opened from the notice is told it came from UniHomeActivity.
        assertEquals("UniHomeActivity", login.getIntent().getStringExtra("from"));
        // logged in again, then elsewhere again: the screen that asked shows the notice
        logIn(login, PHONE, PASSWORD);
        loginElsewhere(PHONE, PASSWORD);
        Activity modify = start(ModifyPasswordActivity.class, new Intent());
        changePassword(modify, PASSWORD, "secret2");
        waitFor("the notice", () -> alreadyLoginDialogOn(modify));
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        // push stopped; another user's login resumes it under that user's alias
        assertTrue(JPushInterface.isPushStopped(modify));
        register("13800000002", PASSWORD);
        idle();
        assertFalse(JPushInterface.isPushStopped(modify));
        // The alias saved in the "jpush_standin" preferences is the new user's phone.
        assertEquals("13800000002", modify.getSharedPreferences("jpush_standin", 0).getString("alias", null));
    }

    private static boolean alreadyLoginDialogOn(Activity activity) {
        Dialog d = shownDialog(activity, AlreadyLoginDialogFragment.class);
        // The notice counts only when the dialog is shown on that activity and carries this text.
        return d != null && findText(root(d), "检测到您的账户已经在其他设备登录") != null;
    }

    /** Logs the phone in on another device: the app's session is replaced. */
    private void loginElsewhere(String phone, String password) throws Exception {
        // server is the test server's base URL; the form is written as the request body, which
        // makes this a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server + "user/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // The test server reports its result in the "HTTP_HEADER_CODE" header, and "200" means the
        // other login went through.
        assertEquals("200", c.getHeaderField("HTTP_HEADER_CODE"));
    }
}
