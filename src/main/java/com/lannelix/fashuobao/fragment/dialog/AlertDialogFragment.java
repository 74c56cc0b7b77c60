/*
 * App-level alert dialog base that adds nothing to FCAlertDialogFragment.
 */
package com.lannelix.fashuobao.fragment.dialog;

import com.lannelix.android.common.fragment.dialog.FCAlertDialogFragment;

public class AlertDialogFragment extends FCAlertDialogFragment {

}
