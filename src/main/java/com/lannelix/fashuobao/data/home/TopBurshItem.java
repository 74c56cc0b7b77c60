/*
 * Top-section row for daily question practice, shown as a TopListChildView with the total
 * questions answered and the correct rate. The arrow shows a lock when the user is not logged in,
 * or is logged in but PayLogic reports the subject's paper locked; otherwise it shows an open
 * arrow. A tap is passed on by child position to the inherited onTopSectionItemClickedListener,
 * with no lock check here.
 */
package com.lannelix.fashuobao.data.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.ui.home.TopListChildView;

public class TopBurshItem extends TopSectionItem {
    private int subjectId;

    private int brushQuestionCount;
    /**
     * Stored as a float, but getRightRate widens it to double. It is shown with % appended, so
     * 85.5f is shown as "85.5%".
     */
    private float rightRate;

    private boolean isLocked = true;
    private boolean isEnable = false;

    public int getBrushQuestionCount() {
        return brushQuestionCount;
    }

    public void setBrushQuestionCount(int brushQuestionCount) {
        this.brushQuestionCount = brushQuestionCount;
    }

    public double getRightRate() {
        return rightRate;
    }

    public void setRightRate(float rightRate) {
        this.rightRate = rightRate;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @Override
    public int getChildType() {
        return 0;
    }

    @Override
    public View getChildView(Context context, LayoutInflater layoutInflater, final int groupPosition,
            final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TopListChildView(context);
        }
        // Set again on every bind so that recycled views report the current childPosition.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopSectionItemClickedListener.onItemClicked(childPosition);
            }
        });
        TopListChildView view = (TopListChildView) convertView;
        view.applyTheme();
        view.setLeftLable(R.string.brush_question_every_day);
        view.leftIcon().setImageResource(R.drawable.ic_brush);
        // Login is checked first, so a logged-out user sees the lock without PayLogic being asked.
        if (!UniRuntime.getInstance().isUserLogin()) {
            view.getImgArrow().setImageResource(R.drawable.ic_real_quesstion_lock);
        } else {
            if (!PayLogic.getInstace().isPaperLocked(getSubjectId(), "1")) {
                view.getImgArrow().setImageResource(R.drawable.ic_right);
            } else {
                view.getImgArrow().setImageResource(R.drawable.ic_real_quesstion_lock);
            }
        }
        view.setLeftVerticalLableTextViewLable("总刷题      ");
        view.setRightVerticalLableTextViewLable("正确率");
        // Both values go into the view as text, the count through String.valueOf.
        view.setLeftVerticalLableTextViewText(String.valueOf(brushQuestionCount));
        view.setRightVerticalLableTextViewText(rightRate + "%");
        return convertView;
    }

}
