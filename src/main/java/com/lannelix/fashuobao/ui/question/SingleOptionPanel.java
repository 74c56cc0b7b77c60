/*
 * Adds single-selection behaviour to OptionPanel. Each editable option gets a listener that, when
 * the option is checked, clears every other OptionItem child and then reports the new answer to
 * the panel delegate. In read-only mode no listener is installed and the panel is disabled.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.view.View;

/**
 * Option panel of single-choice and true/false questions: checking an option unchecks the others,
 * and the answer is the checked option alone (empty when it is unchecked again).
 */
public class SingleOptionPanel extends OptionPanel {

    public SingleOptionPanel(Context context) {
        super(context);
    }

    @Override
    protected int[] getAnswers(OptionItem item) {
        // The option's index is read from its tag, which must hold an Integer; for example, a
        // checked option tagged 2 gives {2}.
        return item.isChecked() ? new int[] {(Integer) item.getTag()} : new int[0];
    }

    @Override
    protected void initView(final OptionItem item, int idx, boolean readOnly) {
        super.initView(item, idx, readOnly);
        if (readOnly) {
            setEnabled(false);
        } else {
            item.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                @Override
                public void onCheckStateChange(boolean isCheck) {
                    if (isCheck) {
                        uncheckOthers(item);
                    }
                    delegate.onAnswerChange(getAnswers(item));
                }
            });
        }
    }

    private void uncheckOthers(OptionItem checked) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Children that are not options are skipped, and the item just checked is left alone.
            if (view instanceof OptionItem && view != checked) {
                ((OptionItem) view).setChecked(false);
            }
        }
    }

    @Override
    protected OptionItem.OptionType getOptionType() {
        return OptionItem.OptionType.SINGLE;
    }
}
