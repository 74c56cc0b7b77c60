/*
 * Home-screen block that lists teachers. init inflates view_home_teacher and binds a label and a
 * container. render rebuilds the container with one TeacherHomeItemView per teacher, and
 * applyTheme recolors the background and label through the theme plugin.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.bean.Teacher;

public class HomeTeacherView extends FCLinearLayout {

    @ViewId(R.id.lb_subject_teachers)
    TextView subjectTeachersLabel;

    @ViewId(R.id.ll_container)
    LinearLayout containerLayout;

    public HomeTeacherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTeacherView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_home_teacher, this);
        // These padding values are raw pixels, unlike the dp-converted padding in the other home
        // views.
        setPadding(20, 10, 10, 10);
        setGravity(Gravity.CENTER_VERTICAL);
        Injector.inject(this, this);
    }

    public void render(Teacher[] teachers) {
        // Cleared first so that repeated render calls replace the earlier teachers instead of
        // appending to them; the array itself must not be null.
        containerLayout.removeAllViews();
        for (int i = 0; i < teachers.length; i++) {
            TeacherHomeItemView teacherHomeItemView = new TeacherHomeItemView(getContext());
            teacherHomeItemView.render(teachers[i]);
            containerLayout.addView(teacherHomeItemView);
            // The loop stops after index 1: three teachers add items 0 and 1, one teacher adds
            // just that one, and an empty array leaves the container empty.
            if (i == 1) {
                break;// 只显示两个老师
            }
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(HomeTeacherView.this, R.color.bg_main_container);
        getThemePlugin().applyTextColor(subjectTeachersLabel, R.color.main_text_color);
    }
}
