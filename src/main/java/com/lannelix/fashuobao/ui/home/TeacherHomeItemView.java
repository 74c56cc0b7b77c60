/*
 * One teacher cell used by HomeTeacherView. init inflates view_home_item, centered with 10 dp side
 * padding, and binds an avatar, name and title. render fills them from a Teacher and asks
 * MyImageLoader to load the avatar URL into the circular image view, and applyTheme recolors both
 * texts.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.bean.Teacher;
import com.lannelix.fashuobao.ui.CircleImageView;

public class TeacherHomeItemView extends FCLinearLayout {

    private static final int padding = UIUtils.dip2pix(10);

    @ViewId(R.id.img_avatar)
    CircleImageView avatarView;

    @ViewId(R.id.tv_teacher_name)
    TextView nameView;

    @ViewId(R.id.tv_teacher_title)
    TextView titleView;

    public TeacherHomeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TeacherHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeacherHomeItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_home_item, this);
        setGravity(Gravity.CENTER);
        // Side padding only; vertical spacing is left to the layout.
        setPadding(padding, 0, padding, 0);
        Injector.inject(this, this);
    }

    public void render(Teacher teacher) {
        nameView.setText(teacher.getName());
        titleView.setText(teacher.getTitle());
        // The image is not set here but handed to the shared MyImageLoader instance, with the
        // launcher icon resource as its third argument.
        MyImageLoader.getInstance().get(teacher.getAvatarUrl(), avatarView,
                R.drawable.ic_launcher);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Name and title share main_text_color.
        getThemePlugin().applyTextColor(nameView, R.color.main_text_color);
        getThemePlugin().applyTextColor(titleView, R.color.main_text_color);
    }
}
