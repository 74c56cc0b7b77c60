/*
 * Covers finding a forgotten password with a code the test server texts, and changing the password
 * from the user center, along with the refusals of both forms. The code is read back from
 * ApiServer.smsCode(phone, 2) and typed in the same way a person would type a received text.
 * tapForToast checks one refusal per tap, so the fields are filled one at a time in the order each
 * form validates them.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.server.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {
    @Test
    public void findsThePasswordFromLoginWithATextedCode() {
        register(PHONE, PASSWORD);
        UserLogic.getInstance().logout();
        Activity login = start(LoginActivity.class, new Intent());
        clickText(root(login), "忘记密码？");
        Activity find = startNext();
        type(find, R.id.edt_userName, PHONE);
        clickText(root(find), "获取验证码");
        // The countdown button turning disabled marks the code as sent.
        waitFor("the texted code", () -> !find.findViewById(R.id.btn_count_down).isEnabled());
        type(find, R.id.edt_ver_code, ApiServer.get().smsCode(PHONE, 2));
        type(find, R.id.edt_new_pwd, "secret2");
        find.findViewById(R.id.btn_modify_password).performClick();
        waitFor("changed", find::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // The login screen that opened the finder is still there, and it now accepts the new
        // password.
        logIn(login, PHONE, "secret2");
        assertTrue(UserLogic.getInstance().getLoginUserId() != 0);
    }

    @Test
    public void findPasswordRefusesEmptyFieldsAShortPasswordAnUnknownPhoneAndAWrongCode() {
        register(PHONE, PASSWORD);
        UserLogic.getInstance().logout();
        Activity find = start(FindPasswordActivity.class, new Intent());
        View countDown = find.findViewById(R.id.btn_count_down);
        tapForToast(countDown, "手机号不能为空!");
        // A phone the server does not know is refused, and the countdown button stays enabled.
        type(find, R.id.edt_userName, "13800000099");
        countDown.performClick();
        waitFor("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(countDown.isEnabled());
        View submit = find.findViewById(R.id.btn_modify_password);
        type(find, R.id.edt_userName, "");
        tapForToast(submit, "用户名不能为空!");
        type(find, R.id.edt_userName, PHONE);
        tapForToast(submit, "验证码不能为空!");
        countDown.performClick();
        waitFor("the texted code", () -> ApiServer.get().smsCode(PHONE, 2) != null);
        String code = ApiServer.get().smsCode(PHONE, 2);
        // The typed code always differs from the real one: if the server sent 123456, 654321 is
        // typed.
        type(find, R.id.edt_ver_code, code.equals("123456") ? "654321" : "123456");
        tapForToast(submit, "密码不能为空!");
        type(find, R.id.edt_new_pwd, "12345");
        // Five characters is refused; the finder needs at least six.
        tapForToast(submit, "密码长度不能小于6位");
        type(find, R.id.edt_new_pwd, "secret2");
        submit.performClick();
        // The wrong code is refused by the server: the screen stays open and the sent code is left
        // unchanged.
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(find.isFinishing());
        assertEquals(code, ApiServer.get().smsCode(PHONE, 2));
    }

    @Test
    public void changesThePasswordFromTheUserCenter() {
        Activity home = register(PHONE, PASSWORD);
        home.findViewById(R.id.img_avatar).performClick();
        Activity userCenter = startNext();
        clickText(root(userCenter), "修改密码");
        Activity modify = startNext();
        changePassword(modify, PASSWORD, "secret2");
        waitFor("changed", modify::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeRefusesAnEmptyOldOneAShortOrMismatchedNewOneAndAWrongOldOne() {
        register(PHONE, PASSWORD);
        Activity modify = start(ModifyPasswordActivity.class, new Intent());
        View submit = modify.findViewById(R.id.btn_modify_password);
        tapForToast(submit, "原密码不能为空!");
        type(modify, R.id.edt_old_pwd, "secret9");
        type(modify, R.id.edt_new_pwd, "12345");
        // The change form uses its own length rule, 6 to 20 characters.
        tapForToast(submit, "密码长度应该为6-20");
        type(modify, R.id.edt_new_pwd, "secret2");
        type(modify, R.id.edt_repeat_pwd, "secret3");
        // The repeated password must equal the new one before anything is sent.
        tapForToast(submit, "两次输入密码不同");
        type(modify, R.id.edt_repeat_pwd, "secret2");
        submit.performClick();
        // Only the server can refuse the wrong old password, so the test waits for its toast.
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
    }
}
