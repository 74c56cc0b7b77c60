/*
 * Alert dialog fragment built with a light Holo AlertDialog, whose title, message and button
 * labels come from overridable getters. A title, message or button appears only when its getter
 * returns non-null. By default there is no title or message, and the button labels come from the
 * cancel and ok string resources. Each button click broadcasts an intent carrying the component
 * hash, the class and the fragment arguments, and dismisses the dialog.
 */
package com.lannelix.android.common.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lannelix.android.common.delegate.context.FCDialogFragmentDelegate;
import com.lannelix.fashuobao.R;

public class FCAlertDialogFragment extends FCDialogFragment {

	@Override
	protected Dialog innerCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT);
		String title = getTitle();
		String message = getMessage();
		String negativeLabel = getNegativeButtonLabel();
		String positiveLabel = getPositiveButtonLabel();

		if (title != null) {
            builder.setTitle(title);
        }
		if (message != null) {
            builder.setMessage(message);
        }

		if (negativeLabel != null) {
			builder.setNegativeButton(negativeLabel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							FCAlertDialogFragment.this
									.onNegativeButtonClick();
						}
					});
		}

		if (positiveLabel != null) {
			builder.setPositiveButton(positiveLabel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							FCAlertDialogFragment.this
									.onPositiveButtonClick();
						}
					});
		}
        AlertDialog dialog = builder.create();
        // Outside touches do not close the dialog; it closes by a button press or, when
        // cancelable() allows, by cancelling.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
	}

	protected String getMessage() {
		return null;
	}

    protected String getNegativeButtonLabel() {
        return getString(R.string.cancel);
    }

    protected String getPositiveButtonLabel() {
        return getString(R.string.ok);
    }

	protected String getTitle() {
		return null;
	}

    @Override
    protected FCDialogFragmentDelegate onCreateDelegate() {
        return new FCDialogFragmentDelegate(this);
    }

    /**
     * Sends the cancel intent through onCancel, then a negative-click intent, and only then
     * dismisses.
     */
    protected void onNegativeButtonClick() {
        onCancel();
        DialogNegativeButtonClickIntent negativeButtonClickIntent = new DialogNegativeButtonClickIntent(getComponentHash(),
                                                                                                        getClass());
        negativeButtonClickIntent.putArguments(getArguments());
        mContextDelegate.sendLocalBroadcastSync(negativeButtonClickIntent);
        dismiss();
    }

    protected void onPositiveButtonClick() {
        // Here the dialog is dismissed before the click intent is sent, the reverse of the
        // negative button's order.
        dismiss();
        DialogButtonClickIntent intent = new DialogButtonClickIntent(getComponentHash(),
                                                                     getClass());
        intent.putArguments(getArguments());
        mContextDelegate.sendLocalBroadcastSync(intent);
    }
}
