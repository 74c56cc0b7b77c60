/*
 * Lays out one page per question id of the exercise, followed by one final answer-card page.
 * buildPages runs once from the constructor, so the page count stays fixed for the adapter's
 * lifetime. Each PageSlot records a page's kind and its question index, and the two index methods
 * translate between question positions and page positions. Live fragments are tracked by page
 * position from both getItem and instantiateItem, and destroyItem removes them, so
 * getCurrentFragment can reach the fragment being shown.
 */
package com.lannelix.fashuobao.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.ui.adapter.FCFragmentStatePagerAdapter;
import com.lannelix.fashuobao.data.question.ExerciseWrapper;
import com.lannelix.fashuobao.fragment.AnswerCardFragment;
import com.lannelix.fashuobao.fragment.FCQuestionFragment;
import com.lannelix.fashuobao.fragment.UniQuestionWebviewFragment;

import java.util.HashMap;
import java.util.Map;

public class QuestionPagerAdapter extends FCFragmentStatePagerAdapter {
	
	
	/**
	 * Supplies the exercise data and the delegates that are handed to each created page fragment.
	 */
	public interface QuestionPagerAdapterDelegate {
		UniQuestionWebviewFragment.QuestionFragmentDelegate getQuestionFragmentDelegate();
		AnswerCardFragment.AnswerCardFragmentDelegate getAnswerCardFragmentDelegate();
		ExerciseWrapper getExerciseWrapper();
	}
	
	private enum PageKind {
		AnswerCard,
		Question,
	}
	
	private static class PageSlot {
		private PageKind kind;
		private int index;

		public PageSlot(PageKind kind, int index) {
			this.kind = kind;
			this.index = index;
		}
	}

	private QuestionPagerAdapterDelegate delegate;
	private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	/**
	 * Indexed by page position; for Question slots the index is the question's position in
	 * getQuestionIds().
	 */
	private PageSlot[] pageSlots;
	private Map<Integer, Integer> arrayIndexToPageIndex = new HashMap<Integer, Integer>();
	

	public QuestionPagerAdapter(FragmentManager fm, QuestionPagerAdapterDelegate delegate) {
		super(fm);
		this.delegate = delegate;
		buildPages();
	}
	
	private void buildPages() {
		int[] questionIds = this.delegate.getExerciseWrapper().getExercise().getQuestionIds();
		// One extra slot holds the answer card. For example, 3 question ids give question pages
		// 0..2 and the answer card at page 3.
		pageSlots = new PageSlot[questionIds.length + 1];
		for (int i = 0; i < questionIds.length; i++) {
			pageSlots[i] = new PageSlot(PageKind.Question, i);
			// Question pages and question positions are identical, so this map is an identity over
			// 0..n-1 and has no entry for the answer card.
			arrayIndexToPageIndex.put(i, i);
		}
		pageSlots[questionIds.length] = new PageSlot(PageKind.AnswerCard, questionIds.length);
	}
	
	public int arrayToPageIndex(int arrayIndex) {
		// The map is unboxed, so arrayIndex must be a question position from 0 to n-1; any other
		// value throws NullPointerException.
		return arrayIndexToPageIndex.get(arrayIndex);
	}
	
	public int pageToArrayIndex(int pageIndex) {
		// The answer-card page returns -1. With 3 questions, page 3 gives -1 and page 1 gives 1.
		if (pageSlots[pageIndex].kind == PageKind.Question) {
			return pageSlots[pageIndex].index;
		} else {
			return -1;
		}
	}
	
	private AnswerCardFragment createAnswerCardFragment() {
		AnswerCardFragment fragment = new AnswerCardFragment();
		// The answer-card delegate receives the new fragment before it is returned.
		delegate.getAnswerCardFragmentDelegate().delegate(fragment);
		return fragment;
	}
	
	private FCQuestionFragment<?> createQuestionFragment(int questionIndex) {
		return UniQuestionWebviewFragment.newInstance(questionIndex, this.delegate.getQuestionFragmentDelegate());
	}

	@Override
	public Fragment getItem(int position) {
		PageSlot slot = pageSlots[position];
		FCFragment fragment = null;
		if (slot.kind == PageKind.AnswerCard) {
			fragment = createAnswerCardFragment();
		} else if (slot.kind == PageKind.Question) {
			fragment = createQuestionFragment(slot.index);
		}
		fragments.put(position, fragment);
		return fragment;
	}


	@Override
	public int getCount() {
		return pageSlots.length;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragments.remove(position);
	}
	
	public Fragment getFragment(int position) {
		return this.fragments.get(position);
	}
	
	public Fragment getCurrentFragment(ViewPager viewPager) {
		return this.fragments.get(viewPager.getCurrentItem());
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	  // Recording whatever the superclass returns keeps the map pointing at the attached instance,
	  // whether or not getItem built it just now.
	  Fragment fragment = (Fragment) super.instantiateItem(container, position);
	  fragments.put(position, fragment);

	  return fragment;
	}
}
