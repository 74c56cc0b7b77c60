/*
 * Shows one comment row with avatar, nickname, text, like count and time. inflate() builds the row
 * from R.layout.layout_comment. init then adds the child layout and looks up the five views with
 * findViewById, so setItem can fill them from a Comment. applyTheme recolours the text views
 * through the theme plugin.
 */
package com.lannelix.fashuobao.ui.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.android.common.util.TimeUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.Comment;
import com.lannelix.fashuobao.ui.CircleImageView;

public class CommentItemView extends FCRelativeLayout {

	private CircleImageView avatarView;
	private TextView nicknameView;
	private TextView contentView;
	private TextView likeView;
	private TextView timeView;

	/**
	 * The cast holds only when the root of R.layout.layout_comment is this class. attachToRoot is
	 * false, so the parent is used only for layout params and the caller adds the view.
	 */
	public static CommentItemView inflate(ViewGroup parent) {
		return (CommentItemView) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_comment, parent, false);
	}

	public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentItemView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater layoutInflater,
			AttributeSet attrs) {
		super.init(context, layoutInflater, attrs);
		// Attaches the child views to this layout, which initViews needs before its lookups.
		layoutInflater.inflate(R.layout.layout_comment_children, this, true);
		initViews();
	}

	private void initViews() {
		avatarView = (CircleImageView) findViewById(R.id.img_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		contentView = (TextView) findViewById(R.id.tv_content);
		likeView = (TextView) findViewById(R.id.tv_like);
		timeView = (TextView) findViewById(R.id.tv_time);
	}

	public void setItem(Comment data) {
		if (data.getAvatarUrl().contains("http://")) {
			MyImageLoader.getInstance().get(
					data.getAvatarUrl(),
					MyImageLoader.getImageListener(avatarView,
							R.drawable.ic_launcher, R.drawable.ic_launcher));
		} else {
			avatarView.setImageResource(R.drawable.ic_launcher);
		}
		String nickname = data.getNickname();
		// An empty nickname is replaced by a fixed default label. The assignment inside the
		// ternary changes only the local variable.
		nicknameView
				.setText(nickname.equals("") ? nickname = "法硕宝用户" : nickname);
		contentView.setText(data.getContent());
		// Shows the count followed by a suffix character, e.g. 12 becomes "12赞".
		likeView.setText(data.getLikes() + "赞");
		// Formats the time as month-day and hour:minute, without the year.
		timeView.setText(TimeUtils.dateFormat(data.getTime(), "MM-dd HH:mm"));

	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyTextColor(nicknameView, R.color.comment_nickname);
		getThemePlugin().applyTextColor(contentView, R.color.comment_content);
		getThemePlugin().applyTextColor(contentView, R.color.comment_content);
	}

}
