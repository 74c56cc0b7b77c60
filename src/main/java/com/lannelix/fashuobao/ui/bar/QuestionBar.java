/*
 * Question-screen title bar with clock, title, back, answer-card, submit, change-mode and share
 * controls. Four of these forward their clicks to one QuestionBarDelegate, while back uses
 * OnBackClickListener. init inflates the layout, then Injector fills the ViewId fields, and only
 * then are the listeners attached, because wiring dereferences those fields. The delegate must be
 * set before any of the four delegate-backed controls is clicked.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.android.common.util.TimeUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.logic.exercisemode.ExerciseModeObserver;
import com.lannelix.fashuobao.ui.listener.OnBackClickListener;

public class QuestionBar extends FCRelativeLayout implements ExerciseModeObserver {

	@ViewId(R.id.clock)
	private CheckedTextView clockView;

	@ViewId(R.id.answer_card)
	private CheckedTextView answerCardView;

	@ViewId(R.id.submit_answer)
	private CheckedTextView submitView;

	@ViewId(R.id.text_title)
	private TextView titleView;

	@ViewId(R.id.checked_left)
	private CheckedTextView backView;
	
	@ViewId(R.id.checked_change_mode)
	private CheckedTextView changeModeView;
	
	@ViewId(R.id.right_share)
	private ImageView shareView;
	
	/**
	 * Shared by the answer-card, submit, change-mode and share listeners. It is null until
	 * setDelegate is called.
	 */
	private QuestionBarDelegate delegate;

	public QuestionBar(Context context) {
		super(context);
	}

	public QuestionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Formats the given duration with TimeUtils and writes it to the clock view. Each call
	 * replaces the previous text.
	 */
	public void renderTime(int time) {
		clockView.setText(TimeUtils.formatDurationForQuestionBar(time));
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_question_bar, this);
		// Injection must come after inflation, because the listener setup below dereferences the
		// injected fields.
		Injector.inject(this, this);
		answerCardView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onAnswerCardClicked();
			}
		});
		submitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onSubmitExerciseButtonClicked();
			}
		});
		backView.setOnClickListener(new OnBackClickListener(getContext()));
		changeModeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onChangeModeClicked();
			}
		});
		shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onShareClicked();
            }
        });
	}

	public CheckedTextView getAnswerCardBtn() {
		return answerCardView;
	}

	public static abstract class QuestionBarDelegate {
		public abstract void onAnswerCardClicked();
		public abstract void onSubmitExerciseButtonClicked();
		public abstract void onChangeModeClicked();
		public abstract void onShareClicked();

		/**
		 * Registers this instance on the given bar and replaces any delegate set earlier.
		 */
		public void delegate(QuestionBar bar) {
			bar.setDelegate(this);
		}
	}

	public void setDelegate(QuestionBarDelegate delegate) {
		this.delegate = delegate;
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	@Override
	public void update(int state) {
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		// Sets the bar background and gives both the clock and the title the same title text
		// colour resource that BackBar uses.
		getThemePlugin().applyBackgroundDrawable(this, R.drawable.shape_title_bar_bg);
		getThemePlugin().applyTextColor(clockView, R.color.title_text_color);
		getThemePlugin().applyTextColor(titleView, R.color.title_text_color);
	}

	/**
	 * Returns the same clock view that renderTime writes to, so callers can change it directly.
	 */
	public CheckedTextView tvTime() {
		return this.clockView;
	}
	
	public ImageView imShare() {
	    return this.shareView;
	}
}
