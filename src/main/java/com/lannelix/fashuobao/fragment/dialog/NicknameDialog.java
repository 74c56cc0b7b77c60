/*
 * Prefills the edit box with the stored nickname. On the positive button it saves the trimmed
 * text, then broadcasts UpdateUserInfoIntent.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;
import android.widget.EditText;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.broadcast.intent.UpdateUserInfoIntent;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.fragment.base.BaseCommonDialogFragment;

/**
 * Edits the nickname. There is no server call for it: the name is kept in the preferences and
 * "update.user_info" tells the screens showing it.
 */
public class NicknameDialog extends BaseCommonDialogFragment {

    @ViewId(R.id.edt_nickname)
    private EditText nicknameEdit;

    @Override
    protected void initView(Dialog dialog) {
        nicknameEdit.setText(DataSource.getInstance().getPrefStore().getUserNickName());
        // Puts the cursor after the existing text.
        nicknameEdit.setSelection(nicknameEdit.length());
    }

    @Override
    protected void onPositiveButtonClick() {
        // Trimmed text is saved even when empty, which sets the nickname back to "".
        DataSource.getInstance().getPrefStore().saveUserNickName(nicknameEdit.getText().toString().trim());
        super.onPositiveButtonClick();
        // Sent after the save, so receivers that read PrefStore see the new name.
        mContextDelegate.sendLocalBroadcast(new UpdateUserInfoIntent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_nickname_dialog;
    }
}
