/*
 * Option panel for multi-choice questions, where each row toggles on its own. On every toggle it
 * rescans all its OptionItem children and collects the index tags of the checked ones. It then
 * passes the normalized array to the delegate. In read-only mode it disables itself and wires no
 * listeners.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.fashuobao.util.AnswerUtils;

import java.util.ArrayList;

public class MultiOptionPanel extends OptionPanel{
	
	public MultiOptionPanel(Context context) {
		super(context);
	}

	public MultiOptionPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiOptionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int[] getAnswers(OptionItem item) {
		
		// Scans every child rather than only the clicked item, so the result holds all checked
		// options, for example rows 0 and 2 checked gives [0, 2] before normalizing.
		ArrayList<Integer> checked = new ArrayList<Integer>();
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof OptionItem && ((OptionItem)view).isChecked()) {
				// The tag is the option index stored by OptionPanel.initView.
				checked.add((Integer) ((OptionItem)view).getTag());
			}
		}
		
		return AnswerUtils.normalize(CollectionUtils.toIntArray(checked));
	}

	@Override
	protected void initView(final OptionItem item, int idx, boolean readOnly) {

		// The super call must run first so the index tag exists before getAnswers reads it.
		super.initView(item, idx, readOnly);
		
		if (readOnly) {
			setEnabled(false);
		} else {
			item.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {

				@Override
				public void onCheckStateChange(boolean isCheck) {
					// The delegate field is read at click time, so setDelegate must have run
					// before the user toggles a row.
					delegate.onAnswerChange(getAnswers(item));
				}
				
			});
		}

	}

	@Override
	protected OptionItem.OptionType getOptionType() {
		return OptionItem.OptionType.MULTI;
	}

}
