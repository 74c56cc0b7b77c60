/*
 * Bottom bar of the question screen: it inflates a layout, fills the annotated view fields from
 * it, and forwards each click to a QuestionBarBottomDelegate. The collect control flips its own
 * checked state before reporting it. The center button keeps a small two-state cycle in
 * answerRevealed, and the delegate can refuse a click through its boolean return. update switches
 * between two arrangements: a 48 dip bar with commit and answer-card buttons, or a 58 dip bar with
 * the center button. setDelegate has to come before the first click, because the listeners call
 * the delegate directly.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCCheckableRelativeLayout;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.logic.exercisemode.ExerciseModeObserver;

public class QuestionBarBottom extends FCRelativeLayout implements
		ExerciseModeObserver {

	@ViewId(R.id.layout_collect)
	private FCCheckableRelativeLayout	collectLayout;
	@ViewId(R.id.layout_tucao)
	private View						tucaoLayout;
	@ViewId(R.id.ctv_collect)
	private CheckedTextView				collectCheckView;

	@ViewId(R.id.layout_answer_card)
	private FrameLayout					answerCardLayout;
	@ViewId(R.id.layout_commit)
	private FrameLayout					commitLayout;

	@ViewId(R.id.tv_tucao)
	private TextView					tucaoText;
	@ViewId(R.id.tv_answercard)
	private TextView					answerCardText;
	@ViewId(R.id.tv_commit)
	private TextView					commitText;

	@ViewId(R.id.tv_center)
	private TextView					centerText;
	@ViewId(R.id.layout_center)
	private FrameLayout					centerLayout;

	/**
	 * Holds the center button's state. A click changes it only when the delegate accepts the
	 * click; clickTvCenter and resetCenterState set it directly.
	 */
	private boolean						answerRevealed	= false;

	private QuestionBarBottomDelegate	delegate;

	public QuestionBarBottom(Context context) {
		super(context);
	}

	public QuestionBarBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionBarBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_question_title_bar_bottom, this);
		// Runs after inflation so the child views exist, and before the listeners below, which
		// dereference these fields.
		Injector.inject(this, this);
		collectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check is flipped first, so the delegate gets the new value; an unchecked
				// control reports true.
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
		commitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onCommitClicked();
			}
		});
		centerText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delegate sees the state before the click and returns true to accept it.
				// Trace from a reset: answerRevealed is false and the text is "检查". An accepted
				// click sets answerRevealed true; the text is not yet "继续", so showContinueState
				// swaps in the continue icon and text. The next accepted click sets it false and,
				// because the text is now "继续", disables the button. The button then stays
				// disabled until resetCenterState.
				if (delegate.onCenterBtnClicked(answerRevealed)) {
					answerRevealed = !answerRevealed;
					if (centerText.getText().equals("继续")) {
						centerText.setEnabled(false);
					}
					if (answerRevealed) {
						showContinueState();
					}
				}
			}
		});
	}

	/**
	 * Puts the center button in its continue state without asking the delegate, the same result as
	 * an accepted first click.
	 */
	public void clickTvCenter() {
		answerRevealed = true;
		showContinueState();
	}

	/**
	 * Undoes every change the click handler can make: sets the state to not revealed, re-enables
	 * the button and restores the check icon and text.
	 */
	public void resetCenterState() {
		answerRevealed = false;
		centerText.setEnabled(true);
		centerText
				.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.selector_ic_check_answer, 0, 0);
		centerText.setText("检查");
	}

	private void showContinueState() {
		centerText
				.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.selector_ic_continue, 0, 0);
		centerText.setText("继续");
	}

	public void setDelegate(QuestionBarBottomDelegate delegate) {
		this.delegate = delegate;
	}

	public static abstract class QuestionBarBottomDelegate {
		public abstract void onCollectQuestionBtnClicked(boolean collected);

		public abstract void onFeedBackBtnClicked();

		public abstract void onAnswerCardClicked();

		public abstract void onCommitClicked();

		public abstract boolean onCenterBtnClicked(boolean answerRevealed);

		public void delegate(QuestionBarBottom bar) {
			bar.setDelegate(this);
		}
	}

	public void setCollected(boolean collected) {
		collectLayout.setChecked(collected);
	}

	public View viewTucao() {
		return tucaoLayout;
	}

	public View viewCollect() {
		return collectLayout;
	}

	public View viewCommit() {
		return commitLayout;
	}

	public View viewAnswerCard() {
		return answerCardLayout;
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyBackgroundDrawable(this,
				R.drawable.shape_title_bar_bg_bottom);
	}

	@Override
	public void update(int state) {
		// Only state 0 is singled out; any other value selects the center-button arrangement.
		if (state == 0) {
			// getLayoutParams() is null until a parent assigns parameters, so update needs the bar
			// to be attached first. A height changed in place takes effect only through the
			// requestLayout call.
			getLayoutParams().height=UIUtils.dip2pix(48);
			this.requestLayout() ;
			getThemePlugin().applyBackgroundDrawable(this,
					R.drawable.shape_title_bar_bg_bottom);
			centerLayout.setVisibility(View.GONE);
			commitLayout.setVisibility(View.VISIBLE);
			// Commit, answer card and tucao keep their existing parameters, so rules added to them
			// here stay in place in later calls.
			LayoutParams layoutParams = (LayoutParams) commitLayout
					.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			commitLayout.setLayoutParams(layoutParams);
			answerCardLayout.setVisibility(View.VISIBLE);
			layoutParams = (LayoutParams) answerCardLayout.getLayoutParams();
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_commit);
			answerCardLayout.setLayoutParams(layoutParams);
			
			// Collect gets fresh 70 dip parameters in both branches, which drops its rules from
			// the previous arrangement. From the right edge the chain runs commit, answer card,
			// collect, then tucao.
			layoutParams = new LayoutParams(UIUtils.dip2pix(70),
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_answer_card);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_center);
			collectLayout.setGravity(Gravity.CENTER_VERTICAL);
			collectLayout.setLayoutParams(layoutParams);
			layoutParams=(LayoutParams) tucaoLayout.getLayoutParams();
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_collect);
			tucaoLayout.setLayoutParams(layoutParams);
		} else {
			getLayoutParams().height=UIUtils.dip2pix(58);
			this.requestLayout() ;
			getThemePlugin().applyBackgroundDrawable(this,
					R.drawable.question_bar_bottom_bg);
			answerCardLayout.setVisibility(View.GONE);
			commitLayout.setVisibility(View.GONE);
			centerLayout.setVisibility(View.VISIBLE);
			// Only collect is moved here, to the right edge; tucao keeps whatever rules it already
			// has.
			LayoutParams layoutParams = new LayoutParams(UIUtils.dip2pix(70),
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_center);
			collectLayout.setGravity(Gravity.CENTER_VERTICAL);
			collectLayout.setLayoutParams(layoutParams);
		}
	}
}
