/*
 * Holds a delegate for an answer-card fragment, with callbacks for attach, question clicks, back
 * presses and whether to show a close bar; calling delegate(fragment) stores the delegate on that
 * fragment through setDelegate.
 */
package com.lannelix.fashuobao.fragment.base;

public class BaseAnswerCardFragment extends BaseFragment {

	protected AnswerCardFragmentDelegate delegate;

	public void setDelegate(AnswerCardFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	public abstract static class AnswerCardFragmentDelegate {

		public void delegate(BaseAnswerCardFragment fragment) {
			fragment.setDelegate(this);
		}

		public abstract void onAttach();

		public abstract void onQuestionClicked(int position);

		public abstract boolean onBackPressed();

		public abstract boolean showCloseBar();
	}
}
