/*
 * Bottom bar of the report question screen. It has the same collect, tucao and answer-card
 * controls as the question bar and forwards their clicks to its own QuestionBarBottomDelegate
 * type. It has no commit or center button and no layout switching. Each listener calls the
 * delegate directly, so setDelegate has to come before any click.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCCheckableRelativeLayout;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;

public class ReportQuestionBarBottom extends FCRelativeLayout {

	@ViewId(R.id.layout_collect)
	private FCCheckableRelativeLayout	collectLayout;
	@ViewId(R.id.layout_tucao)
	private View						tucaoLayout;
	@ViewId(R.id.ctv_collect)
	private CheckedTextView				collectCheckView;

	@ViewId(R.id.layout_answer_card)
	private FrameLayout					answerCardLayout;

	@ViewId(R.id.tv_tucao)
	private TextView					tucaoText;
	@ViewId(R.id.tv_answercard)
	private TextView					answerCardText;

	private QuestionBarBottomDelegate	delegate;

	public ReportQuestionBarBottom(Context context) {
		super(context);
	}

	public ReportQuestionBarBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportQuestionBarBottom(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_report_question_title_bar_bottom, this);
		// Fills the annotated fields from the layout just inflated; the listeners that follow
		// dereference those fields.
		Injector.inject(this, this);
		collectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping before the callback means the delegate is told the new state, for
				// example true when the control was unchecked.
				collectLayout.setChecked(!collectLayout.isChecked());
				delegate.onCollectQuestionBtnClicked(collectLayout.isChecked());
			}
		});
		tucaoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onFeedBackBtnClicked();
			}
		});
		answerCardLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onAnswerCardClicked();
			}
		});
	}

	public void setDelegate(QuestionBarBottomDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Callback type for this bar. delegate(bar) registers this instance on the given bar and
	 * replaces any earlier delegate.
	 */
	public static abstract class QuestionBarBottomDelegate {
		public abstract boolean onCenterBtnClicked(boolean answerRevealed);

		public abstract void onCollectQuestionBtnClicked(boolean collected);

		public abstract void onFeedBackBtnClicked();

		public abstract void onAnswerCardClicked();

		public abstract void onCommitClicked();

		public void delegate(ReportQuestionBarBottom bar) {
			bar.setDelegate(this);
		}
	}

	/**
	 * Changes the checked state without notifying the delegate.
	 */
	public void setCollected(boolean collected) {
		collectLayout.setChecked(collected);
	}

	/**
	 * The view getters return the injected child views themselves.
	 */
	public View viewTucao() {
		return tucaoLayout;
	}

	public View viewCollect() {
		return collectLayout;
	}

	public View viewAnswerCard() {
		return answerCardLayout;
	}

	/**
	 * After the base theming, reapplies the bottom-bar background through the theme plugin.
	 */
	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyBackgroundDrawable(this,
				R.drawable.shape_title_bar_bg_bottom);
	}

}
