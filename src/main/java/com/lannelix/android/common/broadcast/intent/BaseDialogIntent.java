/*
 * Builds and matches broadcasts aimed at one dialog. The sender stores an action, the class name
 * of an FCDialogFragment subclass and the hash code of the owning fragment or activity as extras.
 * A receiver wraps the received Intent and calls match, which succeeds only when both the class
 * name and the hash code agree.
 */
package com.lannelix.android.common.broadcast.intent;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;

public class BaseDialogIntent extends BroadcastIntent {
	private static final String DIALOG_CLASS_KEY = "BUNDLE_DIALOG_CLASS";

	/**
	 * Wraps a received Intent so its extras can be read; nothing is written here.
	 */
	public BaseDialogIntent(Intent wrappedIntent) {
		super(wrappedIntent);
	}

	protected <T extends FCDialogFragment> BaseDialogIntent(String action,
			int hashcode, Class<T> clz) {
		super(action);
		this.setDialogClass(clz);
		this.setComponentHash(hashcode);
	}

	private <T extends FCDialogFragment> String nameOf(Class<T> clz) {
		return clz.getName();
	}

	private int getComponentHash() {
		// An intent built without this extra reads as 0.
		return wrappedIntent.getIntExtra("component_hash", 0);
	}

	private void setComponentHash(int hashCode) {
		wrappedIntent.putExtra("component_hash", hashCode);
	}

	private String getDialogClassName() {
		return wrappedIntent.getStringExtra(DIALOG_CLASS_KEY);
	}

	private <T extends FCDialogFragment> void setDialogClass(Class<T> clz) {
		wrappedIntent.putExtra(DIALOG_CLASS_KEY, nameOf(clz));
	}

	private <T extends FCDialogFragment> boolean matchesTarget(Object target,
			Class<T> clz) {
		// Both checks must pass; e.g. a fragment whose hashCode() is 42 matches only an intent
		// built with hashcode 42 and the same dialog class.
		return isDialogClass(clz) && (target.hashCode() == getComponentHash());
	}

	private <T extends FCDialogFragment> boolean isDialogClass(Class<T> clz) {
		return nameOf(clz).equals(getDialogClassName());
	}

	public <T extends FCDialogFragment> boolean match(Fragment fragment, Class<T> clz) {
		return matchesTarget(fragment, clz);
	}

	public <T extends FCDialogFragment> boolean match(FCActivity activity, Class<T> clz) {
		return matchesTarget(activity, clz);
	}
}
