/*
 * Shows the About screen: the installed app version, two contact entries and an entry that opens a
 * fixed web address through ActivityUtils.toIntnet. Tapping either contact entry copies that
 * entry's own text to the clipboard. applyTheme styles the three tappable entries, the name text
 * and a divider through the theme plugin.
 */
package com.lannelix.fashuobao.activity.profile;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.util.ActivityUtils;

public class AboutUsActivity extends BaseActivity {

	@ViewId(R.id.content_frame)
	private FrameLayout contentFrame;
	@ViewId(R.id.titleBar)
	private BackBar titleBar;
	@ViewId(R.id.about_kzb_version)
	private TextView kzbVersionText;
	@ViewId(R.id.about_call_qq)
	TextView qqText;
	@ViewId(R.id.about_call_wx)
	TextView wxText;
	@ViewId(R.id.tv_to_kzv_net)
	TextView kzvNetText;
	@ViewId(R.id.about_kzb_name)
	TextView kzbNameText;
	@ViewId(R.id.line1)
	private View line1View;

	/**
	 * Read from the package manager in initViews and shown with a "v" prefix.
	 */
	private String versionName;
	private String pendingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initViews();
	}

	private final void initViews() {
		titleBar.setTitle(R.string.about_us);
		checkDayTheme();
		// Looks up this app's own PackageInfo. Flags 0 is enough because only versionName is read.
		// If the lookup throws, the stack trace is printed and the version text is still set
		// below.
		PackageManager manager = getActivity().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		kzbVersionText.setText("v" + versionName);

		qqText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The displayed text, trimmed, is what gets copied, so changing the string in the
				// layout changes the copied value.
				copyToClipboard(qqText.getText().toString().trim());
			}
		});
		wxText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyToClipboard(wxText.getText().toString().trim());
			}
		});
		kzvNetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.toIntnet(getActivity(),
						"http://portal.example/");
			}
		});
	}

	private final void checkDayTheme() {
		getThemePlugin().getCurrentTheme().equals(ThemePlugin.THEME.DAY);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void applyTheme() {
		// The parent applies the shared theming first, and the calls below then set per-view
		// resources that follow the current theme.
		super.applyTheme();
		getThemePlugin().applyBackgroundDrawable(qqText,
				R.drawable.about_btn_selecter);
		getThemePlugin().applyBackgroundDrawable(wxText,
				R.drawable.about_btn_selecter);
		getThemePlugin().applyBackgroundDrawable(kzvNetText,
				R.drawable.about_btn_selecter);

		getThemePlugin().applyTextColor(kzbNameText, R.color.about_kzb_text);
		getThemePlugin().applyBackgroundColor(line1View, R.color.home_line);

	}

	@SuppressWarnings("deprecation")
	private void copyToClipboard(String pendingText) {

		// Before API 11 only the older text-only android.text.ClipboardManager exists. Later
		// versions take a ClipData, whose label "Copied Text" describes the clip and is not the
		// copied content.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(pendingText);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", pendingText));
		}
		// The toast shows on both paths once the clipboard has been set.
		UIUtils.toast(R.string.already_copy);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_kzb;
	}

}
