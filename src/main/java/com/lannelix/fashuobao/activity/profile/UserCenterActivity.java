/*
 * Shows the signed-in user's nickname, user name and avatar, and lets the user rename, open the
 * password screen, log out or replace the avatar. Replacing the avatar runs as a chain of results:
 * the camera or gallery returns an image to onActivityResult, cropImage hands it to the Crop
 * library, and handleCropResult decodes the square result into avatarBitmap and uploads it with
 * AvatarUploadApi. On upload success, the URL is saved, the cropped file is moved onto avatarFile
 * and the kept bitmap is shown. Logout waits for the exit dialog's button broadcast before
 * LogoutApi runs, and logoutListener then tears down the session.
 */
package com.lannelix.fashuobao.activity.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.api.FileUploadApi;
import com.lannelix.fashuobao.api.LogoutApi;
import com.lannelix.fashuobao.broadcast.intent.UpdateUserInfoIntent;
import com.lannelix.fashuobao.data.api.LogoutResult;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.datasource.UserImageLocalCache;
import com.lannelix.fashuobao.fragment.dialog.ChooseImageDialog;
import com.lannelix.fashuobao.fragment.dialog.ExitDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.NicknameDialog;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.offline.OfflineLocalCache;
import com.lannelix.fashuobao.ui.CircleImageView;
import com.lannelix.fashuobao.ui.usercenter.UserCenterItem;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Request code for the camera capture; onActivityResult tells it apart from Crop.REQUEST_PICK
     * and Crop.REQUEST_CROP in one switch.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    private static final int PADDING = UIUtils.dip2pix(10);
    
    /**
     * Upper bound, in pixels, on each side of the cropped avatar, converted from 256 dp.
     */
    private static final int AVATAR_MAX_SIZE = UIUtils.dip2pix(256);

    @ViewId(value = R.id.image)
    private CircleImageView avatarView;

    @ViewId(value = R.id.lable_phone)
    private TextView phoneLabel;

    @ViewId(value = R.id.tv_phone)
    private TextView phoneText;

    @ViewId(value = R.id.item_nickname)
    private UserCenterItem nicknameItem;
    
    @ViewId(value = R.id.item_modify_pwd)
    private UserCenterItem modifyPwdItem;

    @ViewId(value = R.id.item_logout)
    private UserCenterItem logoutItem;

    /**
     * Set just before the camera starts and read again when its result returns, because the camera
     * writes to this URI and need not return it.
     */
    private Uri photoUri;
    
    /**
     * Kept softly, so the collector may clear it under memory pressure and get() can return null.
     */
    private SoftReference<Bitmap> avatarBitmap;
    

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initUserInfo(savedInstanceState);
        
        // All four views share this activity's onClick, which dispatches on view id.
        nicknameItem.setOnClickListener(this);
        modifyPwdItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }


    /**
     * Rereads the nickname from PrefStore on each call, so it shows the latest saved value.
     */
    public void setNickname() {
        nicknameItem.renderNickName(getDatasource().getPrefStore().getUserNickName());
    }

    private void initUserInfo(Bundle bundle) {
        setNickname();
        phoneText.setText(getDatasource().getPrefStore().getUserName());
        loadAvatar();
    }

    /**
     * avatarFile, though declared further down, is set by its field initialiser before onCreate
     * runs. If decoding yields null, for example when no cached avatar exists yet, the view keeps
     * its layout image.
     */
    private void loadAvatar() {
        avatarBitmap = new SoftReference<Bitmap>(ImageUtils.getBitmapFromFile(new File(avatarFile.getAbsolutePath())));
        if(avatarBitmap.get()!=null) {
            avatarView.setImageBitmap(avatarBitmap.get());
        }
    }

    private void uploadAvatar(Uri uri) {
        // uri.getPath() works here because the crop output is always built with Uri.fromFile, so
        // the path is the temp.jpg file in the user directory.
        AvatarUploadApi api = new AvatarUploadApi(getActivity(), UploadProgressDialog.class);
        api.upload(uri.getPath());
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.image:
            mContextDelegate.showDialog(ChooseImageDialog.class);
            break;
        case R.id.item_nickname:
            mContextDelegate.showDialog(NicknameDialog.class);
            break;
        case R.id.item_modify_pwd:
            ActivityUtils.toActivity(getActivity(), ModifyPasswordActivity.class);
            break;
        case R.id.item_logout:
            mContextDelegate.showDialog(ExitDialogFragment.class);
            break;
        default:
            break;
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes to the two actions that onBroadcast handles.
        return super.onCreateBroadcastConfig()
                .addConfig("DIALOG_BUTTON_CLICKED", this).addConfig("update.user_info", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Button clicks from every dialog arrive under this action; match() keeps only those from
        // ExitDialogFragment, so logout is requested only after the user confirms.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent clickIntent = new DialogButtonClickIntent(intent);
            if (clickIntent.match(this, ExitDialogFragment.class)) {
                LogoutApi api = new LogoutApi(logoutListener, errorListener, getActivity());
                requestManager.call(api);
            }
        }
        else if(intent.getAction().equals("update.user_info")) {
            // Only the nickname is refreshed here; the avatar is set directly in
            // AvatarUploadApi.onSuccess.
            nicknameItem.renderNickName(getDatasource().getPrefStore().getUserNickName());
        }


    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    public void doTakePhotoAction() {
        // get the Uri to save images
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, "com.lannelix.fashuobao.provider", new File(OfflineLocalCache.getInstance().getUserDir().getAbsolutePath(), "croped"));
        } else {
            photoUri = Uri.fromFile(new File(OfflineLocalCache.getInstance().getUserDir().getAbsolutePath(), "croped"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
        }
    }

    public void doPickPhotoFromGallery() {
        // Starts Crop's gallery picker under Crop.REQUEST_PICK; the chosen image's URI comes back
        // as the result intent's data.
        Crop.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancellation of any step ends the flow here; a crop error goes on to handleCropResult.
        if (resultCode != RESULT_OK && !(requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR)) {
            return;
        }
        
        switch (requestCode) {
        case REQUEST_TAKE_PHOTO:
            // The camera result intent may carry no data when EXTRA_OUTPUT was given, so the
            // stored photoUri is used instead.
            cropImage(photoUri);
            break;
        case Crop.REQUEST_PICK:
            cropImage(intent.getData());
            break;
        case Crop.REQUEST_CROP:
            handleCropResult(resultCode, intent);
            break;
        }
    }
    
    /**
     * Both the camera and gallery paths end here. The crop is written to temp.jpg in the user
     * directory, replacing any earlier one. It is square and no larger than AVATAR_MAX_SIZE on
     * either side, and its result returns under Crop.REQUEST_CROP.
     */
    private void cropImage(Uri srcUri) {
        Uri destUri = Uri.fromFile(new File(OfflineLocalCache.getInstance().getUserDir().getAbsolutePath(), "temp.jpg"));
        new Crop(srcUri).output(destUri).asSquare().withMaxSize(AVATAR_MAX_SIZE, AVATAR_MAX_SIZE).start(this);
    }
    
    /**
     * The bitmap is decoded before the upload starts so that onSuccess can show it without reading
     * the file again. A failed decode is logged and skips the upload, and a crop error shows the
     * library's message.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                avatarBitmap = new SoftReference<Bitmap>(MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result)));
                Log.i("avatar_tag", "avatar_tag result: "+result.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                uploadAvatar(Crop.getOutput(result));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            UIUtils.toast(Crop.getError(result).getMessage());
        }
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }

    };

    private Response.Listener<LogoutResult> logoutListener = new Response.Listener<LogoutResult>() {

        @Override
        public void onResponse(LogoutResult response) {
            handleLogoutResult(response);
        }

        public void handleLogoutResult(LogoutResult result) {
            // A status of 1 counts as success. The session is cleared, every activity is closed,
            // and login opens with a from extra naming this screen. Then this activity finishes,
            // and the push alias, stored auth info and JPush are reset. Any other status only
            // shows a toast saying logout failed, so the user stays signed in.
            if (result.getLogoutStatus() == 1) {
                UserLogic.getInstance().logout();
                ActivityUtils.killAllActivity();
                Bundle b = new Bundle();
                b.putString("from", UserCenterActivity.class.getSimpleName());
                ActivityUtils.toLoginActivity(getActivity(), b);
                finish();
                getApp().setAlias("");
                PrefStore.getInstance().cleanUserAuthInfo();
                JPushInterface.stopPush(getActivity());
            } else {
                UIUtils.toast("退出失败");
            }
        }

    };
    /**
     * Local avatar file read by loadAvatar and overwritten when an upload succeeds.
     */
    private File avatarFile = UserImageLocalCache.getAvatar();
    
    /**
     * Static so the framework can recreate the fragment; its message reads "Uploading...".
     */
    public static class UploadProgressDialog extends FCProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "正在上传...";
        }
        
    }
    
    /**
     * Non-static so its callbacks can reach avatarView, avatarBitmap and mContextDelegate.
     */
    public class AvatarUploadApi extends FileUploadApi {

        public AvatarUploadApi(FCActivity activity,
                Class<? extends FCDialogFragment> dialogClass) {
            super(activity, dialogClass);
        }

        @Override
        protected void onFinish() {
            super.onFinish();
        }


        @Override
        protected void onSuccess(String filePath, String url) {
            super.onSuccess(filePath, url);
            // The URL is stored only when present, but the local file is still moved and shown
            // either way.
            if(url!=null) {
                DataSource.getInstance().getPrefStore().setAvatarUrl(url);
            }
            // Moves temp.jpg onto avatarFile, so the next loadAvatar shows the new image.
            new File(filePath).renameTo(avatarFile);
            avatarView.setImageBitmap(avatarBitmap.get());
            // Tells local listeners that the user info changed.
            mContextDelegate.sendLocalBroadcast(new UpdateUserInfoIntent());
            UIUtils.toast("上传成功");
        }

        @Override
        protected void onStart() {
            super.onStart();
        }

        @Override
        protected void onError() {
            super.onError();
            // Toast asks the user to retry the upload.
            UIUtils.toast("上传失败，请重试");
        }
    }

}
