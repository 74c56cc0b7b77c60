/*
 * Builds the page table once in the constructor from the wrapper's question ids and its wrong and
 * collected counts. It assumes the ids list the wrong questions first, then the collected ones.
 * Each PageInfo pairs a page type with an index, and getItem turns the type into the matching
 * fragment. The static hideEmptyCollectPage is read while the table is built and again in getItem.
 */
package com.lannelix.fashuobao.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lannelix.android.common.ui.adapter.FCFragmentStatePagerAdapter;
import com.lannelix.fashuobao.data.question.WrongCollectedQuestionWrapper;
import com.lannelix.fashuobao.fragment.CollectQuestionFragment;
import com.lannelix.fashuobao.fragment.EmptyCollectFragment;
import com.lannelix.fashuobao.fragment.EmptyWrongFragment;
import com.lannelix.fashuobao.fragment.FCQuestionFragment;
import com.lannelix.fashuobao.fragment.WrongQuestionFragment;

import java.util.Map;

/**
 * Shows wrong questions first, then collected ones. An empty section becomes a single placeholder
 * page, but the empty-collected placeholder is left out while hideEmptyCollectPage is non-zero.
 */
public class WrongCollectedQuestionPagerAdapter extends
		FCFragmentStatePagerAdapter {

	/**
	 * Static and shared by every instance; it changes the page count only for adapters built after
	 * it is set.
	 */
	public static int hideEmptyCollectPage = 0;

	public interface WrongCollectedQuestionPagerAdapterDelegate {
		WrongCollectedQuestionWrapper getWrongCollectedQuestionWrapper();

		WrongQuestionFragment.WrongQuestionFragmentDelegate getWrongQuestionFragmentDelegate();

		CollectQuestionFragment.CollectQuestionFragmentDelegate getCollectQuestionFragmentDelegate();
	}

	public enum PageType {
		WrongQuestion, CollectedQuestion, EMPTY_WRONG, EMPTY_COLLECT;
	}

	public static class PageInfo {
		public PageType type;
		public int index;

		public PageInfo(PageType type, int index) {
			this.type = type;
			this.index = index;
		}
	}

	private WrongCollectedQuestionPagerAdapterDelegate delegate;
	private PageInfo[] pageInfos;
	private Map<Integer, Integer> indexMap;

	public WrongCollectedQuestionPagerAdapter(FragmentManager fm,
			WrongCollectedQuestionPagerAdapterDelegate delegate) {
		super(fm);
		this.delegate = delegate;
		buildPages();
	}

	private void buildPages() {
		// Starts from the total number of ids, then adds one slot for each placeholder page. For
		// example, 2 wrong and 0 collected with the flag at 0 gives 3 pages.
		int pageCount = delegate.getWrongCollectedQuestionWrapper()
				.getQuestionIds().length;
		if (delegate.getWrongCollectedQuestionWrapper()
				.getWrongQuestionCount() == 0)
			pageCount += 1;
		if (WrongCollectedQuestionPagerAdapter.hideEmptyCollectPage == 0
				&& delegate.getWrongCollectedQuestionWrapper()
						.getCollectQuestionCount() == 0)
			pageCount += 1;
		pageInfos = new PageInfo[pageCount];
		int questionIndex = 0;
		int pageIndex = 0;
		if (delegate.getWrongCollectedQuestionWrapper()
				.getWrongQuestionCount() == 0) {
			// The placeholder gets index 0 and does not advance questionIndex, so collected
			// questions still start at id position 0.
			pageInfos[0] = new PageInfo(PageType.EMPTY_WRONG, questionIndex);
			pageIndex += 1;
		} else {
			for (int i = 0; i < delegate.getWrongCollectedQuestionWrapper()
					.getWrongQuestionCount(); i++) {
				pageInfos[i] = new PageInfo(PageType.WrongQuestion,
						questionIndex);
				pageIndex += 1;
				questionIndex += 1;
			}
		}
		if (delegate.getWrongCollectedQuestionWrapper()
				.getCollectQuestionCount() == 0) {
			// When hidden, no slot was reserved above and nothing is written, so the array ends
			// after the wrong pages.
			if (WrongCollectedQuestionPagerAdapter.hideEmptyCollectPage == 0)
				pageInfos[pageIndex] = new PageInfo(PageType.EMPTY_COLLECT,
						pageIndex);
		} else {
			// Fills every remaining slot. questionIndex continues after the wrong questions, so
			// with 0 wrong and 3 collected, pages 1..3 get indexes 0..2.
			for (int i = pageIndex; i < pageCount; i++) {
				pageInfos[i] = new PageInfo(PageType.CollectedQuestion,
						questionIndex);
				questionIndex += 1;
			}
		}
	}

	private FCQuestionFragment<?> createWrongQuestionFragment(int questionIndex) {
		return WrongQuestionFragment.newInstance(questionIndex,
				this.delegate.getWrongQuestionFragmentDelegate());
	}

	private FCQuestionFragment<?> createCollectQuestionFragment(
			int questionIndex) {
		return CollectQuestionFragment.newInstance(questionIndex,
				this.delegate.getCollectQuestionFragmentDelegate());
	}

	@Override
	public Fragment getItem(int position) {
		PageInfo slot = pageInfos[position];
		if (slot.type == PageType.WrongQuestion) {
			return createWrongQuestionFragment(slot.index);
		} else if (slot.type == PageType.EMPTY_COLLECT) {
			if (WrongCollectedQuestionPagerAdapter.hideEmptyCollectPage == 0)
				return new EmptyCollectFragment();
			else
				return null;
		} else if (slot.type == PageType.EMPTY_WRONG) {
			return new EmptyWrongFragment();
		} else
			return createCollectQuestionFragment(slot.index);
	}

	@Override
	public int getCount() {
		return pageInfos.length;
	}

	public int pageToArrayIndex(int pageIndex) {
		// For placeholder pages this returns the stored index rather than a question position.
		return pageInfos[pageIndex].index;
	}

	public PageInfo getPageInfo(int pageIndex) {
		return pageInfos[pageIndex];
	}

	public int getFirstCollectedQuestionIndex() {
		// Stops at the first collected page or at the collected placeholder.
		for (int i = 0; i < pageInfos.length; i++) {
			if (pageInfos[i].type == PageType.EMPTY_COLLECT
					|| pageInfos[i].type == PageType.CollectedQuestion)
				return i;
		}
		// Returns 0 when the table holds neither, for example when there are no collected
		// questions and the placeholder is hidden.
		return 0;
	}

}
