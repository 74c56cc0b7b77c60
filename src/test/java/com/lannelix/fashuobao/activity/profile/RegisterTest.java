/*
 * Drives the sign-up screens end to end against the test server that AppTest provides. The first
 * test shows that a question a guest collected is still there after registering from the login
 * screen. The second shows the register form refusing a known phone, bad fields and a wrong code,
 * and the third shows the two-step flow leaving the typed code for the server to judge. Each test
 * types into fields, taps views by label, waits for background work, and then checks the state
 * kept by PrefStore, UserLogic and QuestionLogic against the code the server recorded through
 * smsCode(phone, 1).
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.server.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {
    @Test
    public void registersFromLoginAndLandsHomeWithTheGuestsData() {
        // what the guest did: a question collected in the current subject
        int subjectId = PrefStore.getInstance().getCurrentSubjectId();
        // The question is collected before any account exists, so the final assertion on
        // getCollectedQuestions shows that registration carried the guest's data over rather than
        // starting empty.
        QuestionLogic.getInstance().collectionQuestion(1, 1, subjectId, 1, true);
        bindableSyncService();
        Activity login = start(LoginActivity.class, new Intent());
        clickText(root(login), "注册账号");
        Activity reg = startNext();
        View root = root(reg);
        type(reg, R.id.edt_userName, PHONE);
        clickText(root, "获取验证码");
        TextView countDown = root.findViewById(R.id.btn_count_down);
        // The button disables itself once the code is requested, and its label then counts down in
        // seconds.
        waitFor("the countdown", () -> !countDown.isEnabled());
        idleFor(1000);
        assertTrue(countDown.getText().toString().endsWith("秒"));
        // By 61 seconds in total the countdown has ended and the button offers a new request, so
        // the countdown runs for less than a minute.
        idleFor(60000);
        assertEquals("重新获取", countDown.getText().toString());
        // The code is read from what the server recorded for this phone, so the test types exactly
        // what was sent.
        type(reg, R.id.edt_ver_code, ApiServer.get().smsCode(PHONE, 1));
        type(reg, R.id.edt_pwd1, PASSWORD);
        type(reg, R.id.edt_pwd2, PASSWORD);
        clickText(root, "注册");
        // A successful registration logs the user in and closes the register screen, and the next
        // started screen is home.
        waitFor("logged in", reg::isFinishing);
        Activity home = startNext();
        assertTrue(home instanceof UniHomeActivity);
        assertEquals(PHONE, PrefStore.getInstance().getUserName());
        assertEquals(1, QuestionLogic.getInstance().getCollectedQuestions(subjectId).length);
        // The push alias is set once the new account is logged in.
        assertTrue(PrefStore.getInstance().isAliasSeted());
    }

    @Test
    public void refusesAKnownPhoneBadFieldsAndAWrongCode() {
        // Registering and then logging out leaves the phone known to the server while nobody is
        // logged in.
        register(PHONE, PASSWORD);
        UserLogic.getInstance().logout();
        Activity reg = start(RegisterActivity.class, new Intent());
        View root = root(reg);
        type(reg, R.id.edt_userName, PHONE);
        clickText(root, "获取验证码");
        // For a known phone the server refuses to send a code, the toast says so, and the
        // countdown never starts, so its button stays enabled.
        waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(root.findViewById(R.id.btn_count_down).isEnabled());
        String phone = "13800000002";
        View submit = root.findViewById(R.id.submit);
        // A seven-digit number fails the length check before anything is sent.
        type(reg, R.id.edt_userName, "1380000");
        tapForToast(submit, "手机号长度不正确");
        type(reg, R.id.edt_userName, phone);
        // With a valid phone the next check to fail is the empty code field.
        tapForToast(submit, "请输入验证码");
        clickText(root, "获取验证码");
        waitFor("the texted code", () -> ApiServer.get().smsCode(phone, 1) != null);
        String code = ApiServer.get().smsCode(phone, 1);
        // The typed code always differs from the real one: if the server sent 123456 the test
        // types 654321, and otherwise it types 123456.
        type(reg, R.id.edt_ver_code, code.equals("123456") ? "654321" : "123456");
        // A five-character password is below the allowed length of 6 to 20.
        type(reg, R.id.edt_pwd1, "12345");
        type(reg, R.id.edt_pwd2, "12345");
        tapForToast(submit, "密码长度应该为6-20");
        type(reg, R.id.edt_pwd1, "secret1");
        // Passwords of valid length that differ are caught next, so all local checks pass only
        // after the second field is corrected.
        type(reg, R.id.edt_pwd2, "secret2");
        tapForToast(submit, "两次输入密码不同");
        type(reg, R.id.edt_pwd2, "secret1");
        clickText(root, "注册");
        // The progress dialog closes once the server has answered the submit.
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The wrong code leaves nobody logged in, keeps the screen open, and does not make the
        // server issue a new code.
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        assertFalse(reg.isFinishing());
        assertEquals(code, ApiServer.get().smsCode(phone, 1));
    }

    /** The two-step sign-up (GetCodeActivity, then SetPwdActivity): the server checks the typed code. */
    @Test
    public void twoStepSignUpSendsTheTypedCodeToTheServer() {
        // The phone is passed in as the userName extra, so this screen asks only for the code.
        Activity getCode = start(GetCodeActivity.class, new Intent().putExtra("userName", PHONE));
        // The screen idles for a minute before 获取验证码 is tapped, the same span after which the
        // register screen's countdown offers a new request.
        idleFor(60000);
        clickText(root(getCode), "获取验证码");
        waitFor("the texted code", () -> ApiServer.get().smsCode(PHONE, 1) != null);
        String code = ApiServer.get().smsCode(PHONE, 1);
        // The wrong code is typed first and the real one second, paired by index with the toast
        // each attempt must end in.
        String[] typed = {code.equals("123456") ? "654321" : "123456", code}, answers = {"验证码错误", "注册成功!"};
        // Each round types into the same code screen and opens a new password screen from it, so
        // the wrong code does not prevent a second try.
        for (int i = 0; i < 2; i++) {
            type(getCode, R.id.inputCode, typed[i]);
            clickText(root(getCode), "下一步");
            Activity setPwd = startNext();
            type(setPwd, R.id.edt_pwd1, PASSWORD);
            type(setPwd, R.id.edt_pwd2, PASSWORD);
            // Clearing the toasts means the wait below reacts only to the answer to this submit.
            ShadowToast.reset();
            clickText(root(setPwd), "完成");
            waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
        }
        // Only the second, correct code registers the phone.
        assertEquals(PHONE, PrefStore.getInstance().getUserName());
    }
}
