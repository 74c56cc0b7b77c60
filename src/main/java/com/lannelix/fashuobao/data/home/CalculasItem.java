/*
 * Row model for one fixed entry in the top section of the home list, drawn as a TopListChildView
 * with the calculus title, icon and background. It holds a subject id, calculus and simulate
 * counts, and locked and enabled flags, all through plain accessors. A tap is passed on by child
 * position to onTopSectionItemClickedListener, which comes from TopSectionItem and must be set
 * before any row is tapped.
 */
package com.lannelix.fashuobao.data.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.home.TopListChildView;

public class CalculasItem extends TopSectionItem{
    private int subjectId;

    private int calculusCount = 0;
    private int simulateCount = 0;

    private boolean isLocked = true;
    private boolean isEnable = false;

    public int getCalculusCount() {
        return calculusCount;
    }

    public void setCalculusCount(int calculusCount) {
        this.calculusCount = calculusCount;
    }

    public int getSimulateCount() {
        return simulateCount;
    }

    public void setSimulateCount(int simulateCount) {
        this.simulateCount = simulateCount;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @Override
    public int getChildType() {
        // Child type 5. The row types in this package return 0, 2, 3, 4 and 5. The cast below
        // assumes that any recycled convertView is already a TopListChildView.
        return 5;
    }

    @Override
    public View getChildView(final Context context, LayoutInflater layoutInflater, final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TopListChildView(context);
        }
        // The listener is set again on every bind, so a recycled view reports this call's
        // childPosition and not the one it was built with.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopSectionItemClickedListener.onItemClicked(childPosition);
            }
        });
        // The cast throws ClassCastException if a view of another row type is handed back as
        // convertView.
        TopListChildView view = (TopListChildView) convertView;
        view.applyTheme();
        view.setLeftLable(R.string.calculus_title);
        view.leftIcon().setImageResource(R.drawable.ic_real_quesstion);
        
        view.getHomeHeaderLeftBg().setBackgroundResource(R.drawable.bg_real_quesstion);
        view.setEnabled(false);
        return convertView;
    }

}
