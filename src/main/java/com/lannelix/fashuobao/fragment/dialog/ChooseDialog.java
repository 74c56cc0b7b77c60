/*
 * Bottom action sheet. innerCreateDialog inflates the sheet, finds its views, widens it to the
 * screen and pins the window to the bottom-left. An outside touch or the cancel text closes it.
 * Callers run setTitle and addSheetItem after the dialog exists, then setSheetItems turns each
 * item into a clickable row, styled by its position and by hasTitle.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.fashuobao.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialog extends FCDialogFragment {
	private Dialog dialog;
	@ViewId(R.id.sLayout_content)
	ScrollView contentScroll;
	@ViewId(R.id.lLayout_content)
	LinearLayout contentLayout;
	@ViewId(R.id.txt_title)
	TextView titleView;
	@ViewId(R.id.txt_cancel)
	TextView cancelView;

	private List<SheetItem> sheetItems;
	/**
	 * Set by setTitle; when true, no row gets the top background, because the title takes the top
	 * place.
	 */
	private boolean hasTitle = false;

	@Override
	protected Dialog innerCreateDialog(Bundle savedInstance) {
		dialog = createDialog();

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_actionsheet, null);
		// A minimum width equal to the screen width makes the sheet span the display.
		view.setMinimumWidth(DeviceConfig.getInstance().getScreenWidth());
		contentScroll = (ScrollView) view.findViewById(R.id.sLayout_content);
		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		cancelView = (TextView) view.findViewById(R.id.txt_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		// LEFT|BOTTOM gravity with x and y of 0 puts the window flush against the bottom-left
		// corner.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(view);

		return dialog;
	}

	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);
	}

	public void setTitle(String title) {
		hasTitle = true;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	protected Dialog createDialog() {
		return new Dialog(getFCActivity(), R.style.ActionSheetDialogStyle);
	}

	public void addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		if (sheetItems == null) {
			sheetItems = new ArrayList<SheetItem>();
		}
		sheetItems.add(new SheetItem(strItem, color, listener));
	}

	public class SheetItem {
		String text;
		OnSheetItemClickListener listener;
		SheetItemColor color;

		public SheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
			this.text = text;
			this.color = color;
			this.listener = listener;
		}
	}

	protected void setSheetItems() {

		// With no items registered, no rows are added.
		if (sheetItems == null || sheetItems.size() <= 0) {
			return;
		}

		int size = sheetItems.size();

		// With seven or more items, the scroll area is capped at half the screen height; fewer
		// items keep the layout's own height.
		if (size >= 7) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentScroll.getLayoutParams();
			params.height = DeviceConfig.getInstance().getScreenHeight() / 2;
			contentScroll.setLayoutParams(params);
		}

		// The loop index starts at 1, and that number is what the listener receives, so the first
		// row reports 1, not 0.
		for (int index = 1; index <= size; index++) {
			SheetItem sheetItem = sheetItems.get(index - 1);
			String strItem = sheetItem.text;
			SheetItemColor color = sheetItem.color;
			final OnSheetItemClickListener listener = sheetItem.listener;

			TextView textView = new TextView(getActivity());
			textView.setText(strItem);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// Example, 3 items with no title: index 1 top, 2 middle, 3 bottom. With a title: 1 and
			// 2 middle, 3 bottom. A lone item gets bottom with a title and single without.
			if (size == 1) {
				if (hasTitle) {
					textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
				} else {
					textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
				}
			} else {
				if (hasTitle) {
					if (index >= 1 && index < size) {
						textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
					}
				} else {
					if (index == 1) {
						textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
					} else if (index < size) {
						textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
					}
				}

			}
			// A null colour falls back to the Blue constant's value.
			if (color == null) {
				textView.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
			} else {
				textView.setTextColor(Color.parseColor(color.getName()));
			}
			float scale = DeviceConfig.getInstance().getDisplayMetrics().density;
			// 45 dp converted to pixels with rounding: at density 2.0, 45*2+0.5 = 90.5, which the
			// cast truncates to 90.
			int height = (int) (45 * scale + 0.5f);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			final int position = index;
			textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener runs before the dialog is dismissed.
					listener.onClick(position);
					dialog.dismiss();
				}
			});
			contentLayout.addView(textView);
		}
	}

	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private String colorValue;

		private SheetItemColor(String value) {
			colorValue = value;
		}

		public String getName() {
			return colorValue;
		}

		/**
		 * Replaces the colour string on the shared enum constant, so later rows using that
		 * constant pick up the new value.
		 */
		public void setName(String name) {
			colorValue = name;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	@Override
	protected boolean cancelable() {
		return true;
	}
}
