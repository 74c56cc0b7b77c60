/*
 * Builds the view of one card for the card stack whenever getCardContent is called. Each call
 * inflates a fresh layout and fills the name, title and index text from the fields set in the
 * constructor. It also starts loading the avatar.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fima.cardsui.objects.Card;
import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.bean.Teacher;

/**
 * Card of one teacher: avatar, name, title and its place in the stack ("1/3").
 */
public class TeacherCard extends Card {
    private final Teacher teacher;
    private final int index;
    private final int total;

    public TeacherCard(Teacher teacher, int index, int total) {
        // index and total are shown as given and nothing checks that index is at most total; 1 and
        // 3 show as 1/3.
        this.teacher = teacher;
        this.index = index;
        this.total = total;
    }

    @Override
    public View getCardContent(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_teacher_card, null);
        ((TextView) view.findViewById(R.id.tv_teacher_name)).setText(teacher.getName());
        ((TextView) view.findViewById(R.id.tv_teacher_title)).setText(teacher.getTitle());
        ((TextView) view.findViewById(R.id.tv_index)).setText(index + "/" + total);
        // ic_launcher is passed as the loader's default image; the cast requires img_avatar to be
        // a CircleImageView in the layout.
        MyImageLoader.getInstance().get(teacher.getAvatarUrl(),
                (CircleImageView) view.findViewById(R.id.img_avatar), R.drawable.ic_launcher);
        return view;
    }
}
