/*
 * Tests the user center reached from home after registering: an avatar taken from the gallery or
 * the camera is cropped, uploaded and shown in the home menu; a new nickname shows in both places;
 * and logging out clears the user, stops push and opens login. The helpers replay the activities
 * the user center starts for a result. choose taps the avatar and picks a source, returning the
 * requested intent, and crop runs the crop screen on that request and hands its result back to the
 * user center's shadow. picture writes a plain red JPEG to stand in for a photo, and menuAvatar
 * reads the bitmap shown in the home menu.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.datasource.UserImageLocalCache;
import com.lannelix.fashuobao.logic.UserLogic;
import com.soundcloud.android.crop.CropImageActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

public class UserCenterTest extends AppTest {
    @Test
    public void anAvatarFromTheGalleryOrTheCameraIsCroppedUploadedAndShownInTheMenu() throws Exception {
        Activity home = register(PHONE, PASSWORD);
        Activity userCenter = openUserCenter(home);
        ShadowActivity shadow = shadowOf(userCenter);
        // The gallery choice asks for content rather than starting a specific app.
        Intent pick = choose(userCenter, "从相册选择");
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(userCenter.getCacheDir(), "gallery.jpg");
        // The picked picture is 300 by 200 pixels, which the crop size below depends on.
        picture(300, 200, new FileOutputStream(picked));
        // The gallery's answer is replayed, with the picked file's URI as its data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(shadow);
        // The avatar URL is set only after the upload succeeds.
        waitFor("uploaded", () -> !PrefStore.getInstance().getAvatarUrl().isEmpty());
        try (InputStream uploaded = new URL(PrefStore.getInstance().getAvatarUrl()).openStream()) {
            // The server returns exactly the bytes cached locally as the avatar.
            assertArrayEquals(Files.readAllBytes(UserImageLocalCache.getAvatar().toPath()), uploaded.readAllBytes());
        }
        // the crop screen offers a square of 4/5 of the short side
        assertEquals(160, menuAvatar(home).getWidth());
        assertEquals(160, menuAvatar(home).getHeight());

        // The first URL is kept so that the wait can tell when the second upload has finished.
        String firstUrl = PrefStore.getInstance().getAvatarUrl();
        Intent camera = choose(userCenter, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written to the output URI the camera intent names, as a camera app would
        // do.
        picture(400, 250, userCenter.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The camera's result carries no data, since the picture is already at the output URI.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        crop(shadow);
        waitFor("uploaded", () -> !PrefStore.getInstance().getAvatarUrl().equals(firstUrl));
        // A 400 by 250 photo has a short side of 250, and four fifths of it is 200.
        assertEquals(200, menuAvatar(home).getWidth());
    }

    @Test
    public void aNewNicknameShowsInTheUserCenterAndTheMenu() {
        Activity home = register(PHONE, PASSWORD);
        Activity userCenter = openUserCenter(home);
        clickText(root(userCenter), "昵称");
        // The nickname dialog holds its own edit field and confirm button.
        View nicknameDialog = root(dialog());
        ((EditText) nicknameDialog.findViewById(R.id.edt_nickname)).setText("法硕小王");
        nicknameDialog.findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals("法硕小王", PrefStore.getInstance().getUserNickName());
        assertNotNull(findText(root(userCenter), "法硕小王"));
        // The home menu shows the new nickname too, without home being reopened.
        assertEquals("法硕小王", ((TextView) home.findViewById(R.id.tv_nick_name)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserStopsPushAndOpensLogin() {
        Activity home = register(PHONE, PASSWORD);
        // The first assertion checks that push is running before the logout.
        assertFalse("the push service runs while someone is logged in", JPushInterface.isPushStopped(home));
        Activity userCenter = openUserCenter(home);
        clickText(root(userCenter), "退出登录");
        clickText(root(dialog()), "确定");
        waitFor("logged out", userCenter::isFinishing);
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        // Logging out clears the login user id and empties the stored session id.
        assertEquals("", PrefStore.getInstance().getSid());
        assertTrue(JPushInterface.isPushStopped(home));
        // The alias flag is cleared only after pending work runs, so the test idles first.
        idle();
        assertFalse("the next login sets its own push alias", PrefStore.getInstance().isAliasSeted());
        assertTrue(home.isFinishing());
        Activity login = startNext();
        assertTrue(login instanceof LoginActivity);
        // The login screen is told it was opened from the user center.
        assertEquals("UserCenterActivity", login.getIntent().getStringExtra("from"));
        // every other screen is closed: back goes home
        login.onBackPressed();
        assertEquals(UniHomeActivity.class.getName(), nextScreen());
        // logged in again: push runs again
        logIn(start(LoginActivity.class, new Intent()), PHONE, PASSWORD);
        assertFalse(JPushInterface.isPushStopped(home));
    }

    private static Activity openUserCenter(Activity home) {
        // Tapping the avatar on home opens the user center, which startNext returns.
        home.findViewById(R.id.img_avatar).performClick();
        return startNext();
    }

    private static Intent choose(Activity userCenter, String source) {
        userCenter.findViewById(R.id.image).performClick();
        clickText(root(dialog()), source);
        // The intent is taken from the requests started for a result, so its reply can be
        // delivered back to the user center.
        return shadowOf(userCenter).getNextStartedActivityForResult().intent;
    }

    /** Runs the crop screen the user center asked for and hands its result back. */
    private static void crop(ShadowActivity userCenter) {
        // The crop request is consumed so that its own intent is used to deliver the result.
        Intent crop = userCenter.getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen loads the picture behind a progress dialog, and tapping done only works
        // once the dialog is gone.
        waitFor("the picture to crop", () -> !ShadowDialog.getLatestDialog().isShowing());
        cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        waitFor("cropped", cropper::isFinishing);
        // Handing back the cropper's own result code and intent under the original request lets
        // the user center treat it as the crop's answer.
        userCenter.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static Bitmap menuAvatar(Activity home) {
        // The menu avatar is read as a bitmap so the tests can check its size.
        return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_avatar)).getDrawable()).getBitmap();
    }

    private static void picture(int width, int height, OutputStream out) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // The caller's stream is closed here, so callers pass in a freshly opened one.
        try (OutputStream o = out) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }
}
