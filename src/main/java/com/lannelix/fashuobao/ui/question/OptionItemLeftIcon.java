/*
 * Square check marker at the left of an option row that shows the option's letter and picks a
 * background by option type. It is sized to 26 dp. It keeps the type and index from render so
 * applyTheme can redraw the same background and letter after a theme change. It can swap in a
 * wrong-answer background on request. Neither background method sets anything for TRUE_OR_FALSE.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.util.AnswerUtils;

public class OptionItemLeftIcon extends CheckedTextView implements IThemeable {

	private int index;
	private OptionItem.OptionType optionType;

	/**
	 * Converted once per instance; height reuses it so the icon is square.
	 */
	private final int size = UIUtils.dip2pix(26);
	private final int height = size;

	public OptionItemLeftIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public OptionItemLeftIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public OptionItemLeftIcon(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		setGravity(Gravity.CENTER);
		setWidth(size);
		setHeight(height);
	}

	public void applyBackgroundWrong() {
		// Depends on optionType set by render; before render it is null and nothing changes. A
		// later applyTheme call restores the normal selector in place of this background.
		if (optionType == OptionItem.OptionType.SINGLE) {
			setBackgroundResource(R.drawable.bg_option_single_item_left_icon_wrong);
		} else if (optionType == OptionItem.OptionType.MULTI) {
			setBackgroundResource(R.drawable.bg_option_mutil_item_left_icon_wrong);
		}
	}

	private void applyBackground() {
		if (optionType == OptionItem.OptionType.SINGLE) {
			setBackgroundResource(R.drawable.selector_bg_single_option_item_left_icon);
		} else if (optionType == OptionItem.OptionType.MULTI) {
			setBackgroundResource(R.drawable.selector_bg_mutil_option_item_left_icon);
		}
	}

	private void showLetter() {
		// The text comes from AnswerUtils.toLetter on the index stored by render.
		setText(AnswerUtils.toLetter(index));
	}

	@Override
	public void applyTheme() {
		applyBackground();
		showLetter();
	}

	public void render(OptionItem.OptionType optionType, int index, boolean readOnly,
			boolean choosed) {
		// Read-only disables the icon; type and index are stored before the background and letter
		// that depend on them are applied.
		setEnabled(!readOnly);
		setChecked(choosed);
		this.optionType = optionType;
		this.index = index;
		applyBackground();
		showLetter();
	}

	@Override
	public boolean isThemeEnable() {
		return ThemeUtils.isThemeEnable(getContext());
	}

	@Override
	public ThemePlugin getThemePlugin() {
		return ThemePlugin.getInstance();
	}

}
