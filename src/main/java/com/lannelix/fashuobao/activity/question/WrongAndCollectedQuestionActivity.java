/*
 * Shows a user's wrong questions and collected questions as pages of one ViewPager, laid out by
 * WrongCollectedQuestionPagerAdapter from a WrongCollectedQuestionWrapper that holds parallel
 * arrays of question ids and keypoint ids. A loader fetches the wrapper and builds three
 * prefetchers, for questions, keypoints and wrong-question records. The page fragments then read
 * through delegate objects that map an array index to a question id and then to a prefetcher slot.
 * Deleting a wrong question or un-collecting one runs the data change on a single-thread pool,
 * then posts back to rebuild the adapter. The wrapper, the analysis states and the question cache
 * are saved to the instance Bundle as JSON, and restoreState must run before loadQuestionData so
 * that the rebuilt prefetchers are reused.
 */
package com.lannelix.fashuobao.activity.question;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.delegate.context.FCContextDelegate;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.loader.FCLoaderCallback;
import com.lannelix.android.common.ui.FCViewPager;
import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseChapterActivity;
import com.lannelix.fashuobao.activity.portal.SingleKeypointDetailActivity;
import com.lannelix.fashuobao.broadcast.intent.UpdateAnswerIntent;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.data.question.WrongCollectedQuestionWrapper;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.fragment.CollectQuestionFragment;
import com.lannelix.fashuobao.fragment.WrongQuestionFragment;
import com.lannelix.fashuobao.fragment.dialog.FeedbackDialog;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.logic.question.KeypointPrefetcher;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.logic.question.QuestionPrefetcher;
import com.lannelix.fashuobao.logic.question.UserWrongQuestionPrefetcher;
import com.lannelix.fashuobao.ui.adapter.WrongCollectedQuestionPagerAdapter;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.ui.bar.CollectFeedBackBar;
import com.lannelix.fashuobao.ui.bar.QuestionSwitchingBar;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.ui.question.QuestionIndexView;
import com.lannelix.fashuobao.ui.question.WrongQuestionIndexView;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.AnswerUtils;

public class WrongAndCollectedQuestionActivity extends BaseChapterActivity implements ViewPager.OnPageChangeListener
{

	@ViewId(R.id.titleBar)
	private BackBar titleBar;

	@ViewId(R.id.collect_feedback_bar)
	private CollectFeedBackBar collectFeedBackBar;

	@ViewId(R.id.question_switcher_bar)
	private QuestionSwitchingBar questionSwitchingBar;

	@ViewId(R.id.pager)
	private FCViewPager pager;

	private WrongCollectedQuestionPagerAdapter pagerAdapter;
	private int lastPageIndex;
	/**
	 * Created lazily with the question count, so all entries start at 0; indexed by array index
	 * and shortened by one on each removal so it stays aligned with the wrapper.
	 */
	private int[] analysisExpandStates;// 0代表隐藏,1代表显示,视图是可重用的,而这个变量是要绑定真实的对象,需要特别处理

	private WrongCollectedQuestionWrapper wrongCollectedQuestionWrapper;

	private QuestionPrefetcher questionPrefetcher;
	private KeypointPrefetcher keypointPrefetcher;
	private UserWrongQuestionPrefetcher userWrongQuestionPrefetcher;
	
	boolean flagA=false;

	boolean flagB=false;

	boolean flagC=true;

	boolean flagD=true;
	
	/**
	 * Running total of ViewPager scroll states since the last page selection, used by
	 * onPageScrollStateChanged to tell a drag that moved nowhere from a real page change.
	 */
	int scrollStateSum=0;

	/**
	 * Jumps to page 0 when the bar is switched to wrong questions, otherwise to the adapter's
	 * first collected-question page.
	 */
	private QuestionSwitchingBar.QuestionSwitcherDelegate switcherDelegate = new QuestionSwitchingBar.QuestionSwitcherDelegate()
	{

		@Override
		public void onSwitcherStateChanged(boolean wrong)
		{
			if (wrong)
			{
				pager.setCurrentItem(0, true);
			} else
			{
				pager.setCurrentItem(pagerAdapter.getFirstCollectedQuestionIndex(), true);
			}
		}
	};

	private CollectFeedBackBar.CollectFeedBackDelegate feedBackDelegate = new CollectFeedBackBar.CollectFeedBackDelegate()
	{

		@Override
		public void onCollectQuestionBtnClicked(boolean checked)
		{
		}

		// Opens QuestionActivity as a redo of the subject's wrong questions (login required), then
		// finishes this screen.
		@Override
		public void onRedoBtnClicked()
		{
			Bundle bundle = new Bundle();
			bundle.putString("title", "错题重做");
			bundle.putInt("subjectId", getSubjectId());
			bundle.putInt("exerciseType", StatisticConst.EXERCISE_TYPE_WRONG);
			ActivityUtils.startActivityForResultNeedLogin(getActivity(), QuestionActivity.class, bundle, 0);
			finish();
		}

		@Override
		public void onFeedBackBtnClicked()
		{
			// Feedback targets the question on the current page, found through currentArrayIndex.
			mContextDelegate.showDialog(FeedbackDialog.class, FeedbackDialog.newBundle(getQuestionId(currentArrayIndex()), 1));
		}
	};

	/**
	 * On a collected page the delete button un-collects the question (collected = false);
	 * collectQuestion then drops it from the list.
	 */
	private QuestionIndexView.QuestionIndexDelegate collectQuestionIndexDelegate = new WrongQuestionIndexView.WrongQuestionIndexDelegate()
	{

		@Override
		public void onDeleteWrongQuestionClicked()
		{
			collectQuestion(getQuestionId(currentArrayIndex()), getKpId(currentArrayIndex()), false, currentArrayIndex());
		}
	};

	private AnalysisPanel.AnalysisPanelDelegate analysisPanelDelegate = new AnalysisPanel.AnalysisPanelDelegate()
	{
		// Writes the new flag into the cached UserQuestion as 1 or 0 so later getCollected calls
		// agree, then sends an UpdateAnswerIntent synchronously over the local broadcast.
		@Override
		public void onCollectChecked(int arrayIndex, boolean collected)
		{
			// 更新缓存数据
			questionPrefetcher.tryToGet(toPrefetchIndex(getQuestionId(arrayIndex))).setIsCollected(collected ? 1 : 0);
			mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
		}

		@Override
		public int getCollected(int arrayIndex)
		{
			return getCollectedState(arrayIndex);
		}

		// The keypoint prefetcher's list comes from AnswerUtils.normalize and can differ in length
		// from the question list, so its slot is found by keypoint id rather than by array index.
		@Override
		public String getKeypointContent(int arrayIndex)
		{
			return keypointPrefetcher.tryToGet(keypointPrefetcher.getIndexById(getKpId(arrayIndex))).getKp_content();
		}

		@Override
		public int getAnalysisChecked(int arrayIndex)
		{
			return getAnalysisExpandState(arrayIndex);
		}

		@Override
		public void onKeypointDetailClicked(int arrayIndex)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("kpId", getKpId(arrayIndex));
			ActivityUtils.toActivity(getActivity(), SingleKeypointDetailActivity.class, bundle);
		}

		@Override
		public void onAnalysisChecked(int arrayIndex, boolean analysisChecked)
		{
			setAnalysisChecked(arrayIndex, analysisChecked ? 1 : 0);
		}

		@Override
		public void onFeedbackClicked(int arrayIndex)
		{
		}
	};

	private CollectQuestionFragment.CollectQuestionFragmentDelegate collectQuestionFragmentDelegate = new CollectQuestionFragment.CollectQuestionFragmentDelegate()
	{

		@Override
		public UserQuestion getQuestion(int arrayIndex)
		{
			return questionPrefetcher.tryToGet(toPrefetchIndex(getQuestionId(arrayIndex)));
		}

		@Override
		public int getCurrentArrayIndex()
		{
			return currentArrayIndex();
		}

		@Override
		public AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate()
		{
			return analysisPanelDelegate;
		}

		@Override
		public int getQuestionCount()
		{
			return wrongCollectedQuestionWrapper.getQuestionIds().length;
		}

		@Override
		public QuestionIndexView.QuestionIndexDelegate getQuestionIndexDelegate()
		{
			return collectQuestionIndexDelegate;
		}
	};

	private QuestionIndexView.QuestionIndexDelegate wrongQuestionIndexDelegate = new WrongQuestionIndexView.WrongQuestionIndexDelegate()
	{

		@Override
		public void onDeleteWrongQuestionClicked()
		{
			removeWrongQuestion(getQuestionId(currentArrayIndex()), currentArrayIndex());
		}
	};

	/**
	 * QuestionLogic.removeWrongQuestion runs off the main thread; only after it returns is the UI
	 * refresh posted through UniRuntime, so the pages are rebuilt from data that no longer holds
	 * the question.
	 */
	private void removeWrongQuestion(final int questionId, final int arrayIndex)
	{
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				getQuestionLogic().removeWrongQuestion(questionId);

				Runnable runnable = new Runnable()
				{
					@Override
					public void run()
					{
						refreshPagesAfterRemoval(arrayIndex);
						UIUtils.toast("移除成功！");
					}
				};
				UniRuntime.getInstance().postRunnable(runnable);
			}
		};
		mContextDelegate.execTaskInSingleThreadPool(task);
	}

	/**
	 * Maps a question id to its slot in the question prefetcher; the wrong-question prefetcher is
	 * built from the same id array, so the same slot is used there.
	 */
	private int toPrefetchIndex(int questionId)
	{
		return questionPrefetcher.getIndexById(questionId);
	}

	/**
	 * Drops the entry at arrayIndex from both prefetchers, the wrapper's wrong list and the expand
	 * states, then builds a new adapter because the page layout has changed. The listener is set
	 * again with the new adapter.
	 */
	private void refreshPagesAfterRemoval(int arrayIndex)
	{
		questionPrefetcher.remove(arrayIndex, UserQuestion.class);
		userWrongQuestionPrefetcher.remove(arrayIndex, UserWrongQuestion.class);
		wrongCollectedQuestionWrapper.remove(arrayIndex, true);
		if (analysisExpandStates != null)
		{
			analysisExpandStates = CollectionUtils.remove(analysisExpandStates, arrayIndex, 1);
		}
		pagerAdapter = new WrongCollectedQuestionPagerAdapter(getSupportFragmentManager(), pagerAdapterDelegate);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		// Stays on the same index unless the removed item was the last one; for example, with 5
		// questions, removing index 4 leaves size 4, and 4 > 3 selects index 3.
		if (arrayIndex > questionPrefetcher.size() - 1)
		{
			pager.setCurrentItem(arrayIndex - 1);
		} else
		{
			pager.setCurrentItem(arrayIndex);
		}
		// As in onLoaded, the footer is refreshed directly here for index 0 rather than relying on
		// onPageSelected.
		if (currentArrayIndex() == 0)
		{
			updateFooter(currentArrayIndex());
		}
	}

	/**
	 * Like refreshPagesAfterRemoval, but it leaves the wrong-question prefetcher alone, passes
	 * false to the wrapper's remove, and lands on the first collected page of the rebuilt adapter.
	 */
	private void removeCollectedQuestion(int arrayIndex)
	{
		questionPrefetcher.remove(arrayIndex, UserQuestion.class);
		wrongCollectedQuestionWrapper.remove(arrayIndex, false);
		if (analysisExpandStates != null)
		{
			analysisExpandStates = CollectionUtils.remove(analysisExpandStates, arrayIndex, 1);
		}
		pagerAdapter = new WrongCollectedQuestionPagerAdapter(getSupportFragmentManager(), pagerAdapterDelegate);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(pagerAdapter.getFirstCollectedQuestionIndex());
	}

	/**
	 * Allocates the state array on first use, sized from the wrapper, so any question not yet
	 * toggled reads as 0.
	 */
	private int getAnalysisExpandState(int arrayIndex)
	{
		if (analysisExpandStates == null)
		{
			analysisExpandStates = new int[wrongCollectedQuestionWrapper.getQuestionIds().length];
		}

		return analysisExpandStates[arrayIndex];
	}

	private void setAnalysisChecked(int arrayIndex, int analysisChecked)
	{
		if (analysisExpandStates == null)
		{
			analysisExpandStates = new int[wrongCollectedQuestionWrapper.getQuestionIds().length];
		}
		analysisExpandStates[arrayIndex] = analysisChecked;

	}

	/**
	 * Before the wrapper is loaded this returns 0 instead of indexing into it; getKpId below
	 * follows the same rule on the parallel kp id array.
	 */
	public int getQuestionId(int arrayIndex)
	{

		return wrongCollectedQuestionWrapper != null ? wrongCollectedQuestionWrapper.getQuestionIds()[arrayIndex] : 0;
	}

	public int getKpId(int arrayIndex)
	{
		return wrongCollectedQuestionWrapper != null ? wrongCollectedQuestionWrapper.getKpIds()[arrayIndex] : 0;
	}

	/**
	 * Translates the pager's page number into an index into the wrapper's arrays; it gives -1
	 * until both the adapter and the pager exist.
	 */
	private int currentArrayIndex()
	{
		return pagerAdapter != null && pager != null ? pagerAdapter.pageToArrayIndex(pager.getCurrentItem()) : -1;
	}

	/**
	 * Saves the collect flag through QuestionLogic on the single-thread pool, passing the unit and
	 * subject, then on the main thread removes the question from the collected pages whatever the
	 * flag was and toasts according to it.
	 */
	private void collectQuestion(final int questionId, final int kpId, final boolean collected, final int arrayIndex)
	{
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				getQuestionLogic().collectionQuestion(questionId, getUnitId(), getSubjectId(), kpId, collected);

				FCLog.d(this, "questionId:" + questionId + "  chapterId:" + getChapterId() + " subjectId:" + getSubjectId() + " collected:" + collected);

				Runnable runnable = new Runnable()
				{
					@Override
					public void run()
					{

						removeCollectedQuestion(arrayIndex);

						UIUtils.toast(collected ? "收藏成功!" : "取消收藏!");
					}
				};
				UniRuntime.getInstance().postRunnable(runnable);
			}
		};
		mContextDelegate.execTaskInSingleThreadPool(task);
	}

	/**
	 * Reads the isCollected value from the cached UserQuestion for the question at this array
	 * index.
	 */
	private int getCollectedState(int arrayIndex)
	{
		return questionPrefetcher.tryToGet(toPrefetchIndex(getQuestionId(arrayIndex))).getIsCollected();
	}

	/**
	 * Gives the adapter the current wrapper and both fragment delegates; each rebuilt adapter gets
	 * this same object, so it always sees the latest wrapper.
	 */
	private WrongCollectedQuestionPagerAdapter.WrongCollectedQuestionPagerAdapterDelegate pagerAdapterDelegate = new WrongCollectedQuestionPagerAdapter.WrongCollectedQuestionPagerAdapterDelegate()
	{

		@Override
		public WrongQuestionFragment.WrongQuestionFragmentDelegate getWrongQuestionFragmentDelegate()
		{
			return wrongQuestionFragmentDelegate;
		}

		@Override
		public WrongCollectedQuestionWrapper getWrongCollectedQuestionWrapper()
		{
			return wrongCollectedQuestionWrapper;
		}

		@Override
		public CollectQuestionFragment.CollectQuestionFragmentDelegate getCollectQuestionFragmentDelegate()
		{
			return collectQuestionFragmentDelegate;
		}

	};

	/**
	 * Wrong-question pages read both the UserQuestion and its UserWrongQuestion record, each
	 * looked up by question id through toPrefetchIndex.
	 */
	private WrongQuestionFragment.WrongQuestionFragmentDelegate wrongQuestionFragmentDelegate = new WrongQuestionFragment.WrongQuestionFragmentDelegate()
	{

		@Override
		public UserWrongQuestion getUserWrongQuestion(int arrayIndex)
		{
			return userWrongQuestionPrefetcher.tryToGet(toPrefetchIndex(getQuestionId(arrayIndex)));
		}

		@Override
		public UserQuestion getQuestion(int arrayIndex)
		{
			return questionPrefetcher.tryToGet(toPrefetchIndex(getQuestionId(arrayIndex)));
		}

		@Override
		public int getCurrentArrayIndex()
		{
			FCLog.e(this, "WrongQuestionFragmentDelegate currentArrayIndex:" + currentArrayIndex());
			return currentArrayIndex();
		};

		@Override
		public AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate()
		{
			return analysisPanelDelegate;
		}

		@Override
		public QuestionIndexView.QuestionIndexDelegate getQuestionIndexDelegate()
		{
			return wrongQuestionIndexDelegate;
		}

		// The count covers every question id in the wrapper, wrong and collected together.
		@Override
		public int getQuestionCount()
		{
			return wrongCollectedQuestionWrapper.getQuestionIds().length;
		}
	};

	/**
	 * Bars are wired before any data exists; restoreState then runs ahead of loadQuestionData so
	 * that a saved wrapper and its prefetchers are already in place when the loader builds its
	 * own.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		collectFeedBackBar.getViewCollect().setVisibility(View.GONE);
		collectFeedBackBar.getViewRedo().setVisibility(View.VISIBLE);

		feedBackDelegate.delegate(collectFeedBackBar);
		switcherDelegate.delegate(questionSwitchingBar);

		WrongCollectedQuestionPagerAdapter.hideEmptyCollectPage = 0;// 每一次新开界面,把全局变量hideEmptyCollectPage清0!避免上一次退出时的残余值影响新界面!

		// A unitId of 0 means the whole book; otherwise the chapter number comes from the
		// "unitSort" extra.
		titleBar.setTitle(unitId == 0 ? "全书 错题/收藏题" : "第" + String.valueOf(getIntent().getExtras().getInt("unitSort")) + "章 错题/收藏题");
		restoreState(savedInstanceState);
		loadQuestionData();
	}

	public QuestionLogic getQuestionLogic()
	{
		return QuestionLogic.getInstance();
	}

	/**
	 * Loader id 0; the callback's data is the wrapper, kept in wrongCollectedQuestionWrapper
	 * through saveWrapper and read back through getCachedWrapper.
	 */
	private void loadQuestionData()
	{
		getSupportLoaderManager().initLoader(0, null, new FCLoaderCallback()
		{
			// A unitId of 0 fetches by subject with the flag true; otherwise it fetches by unit
			// with false. Each prefetcher is built only when restoreState has not built one
			// already, and each is asked for slot 0 so the first page has data ready.
			protected WrongCollectedQuestionWrapper loadWrapper() throws Exception
			{
				WrongCollectedQuestionWrapper wrapper = unitId == 0 ? getQuestionLogic().getWrongCollectedQuestionWrapper(subjectId, true) : getQuestionLogic().getWrongCollectedQuestionWrapper(unitId, false);

				UserQuestion[] questions = new UserQuestion[wrapper.getQuestionIds().length];
				if (questionPrefetcher == null)
				{
					questionPrefetcher = new QuestionPrefetcher(subjectId, wrapper.getQuestionIds(), questions);
				}
				questionPrefetcher.tryToGet(0);

				KeyPoint[] keypoints = new KeyPoint[AnswerUtils.normalize(wrapper.getKpIds()).length];
				if (keypointPrefetcher == null)
				{
					keypointPrefetcher = new KeypointPrefetcher(getSubjectId(), AnswerUtils.normalize(wrapper.getKpIds()), keypoints);
				}
				keypointPrefetcher.tryToGet(0);
				
				UserWrongQuestion[] userWrongQuestions = new UserWrongQuestion[wrapper.getQuestionIds().length];
				if (userWrongQuestionPrefetcher == null)
				{
					userWrongQuestionPrefetcher = new UserWrongQuestionPrefetcher(subjectId, wrapper.getQuestionIds(), userWrongQuestions);
				}
				userWrongQuestionPrefetcher.tryToGet(0);

				return wrapper;
			}

			protected void saveWrapper(WrongCollectedQuestionWrapper wrapper)
			{
				wrongCollectedQuestionWrapper = wrapper;
			}

			protected WrongCollectedQuestionWrapper getCachedWrapper()
			{
				return wrongCollectedQuestionWrapper;
			}

			// Builds the first adapter, records the last page index, and sets the footer directly
			// because attaching the adapter does not go through onPageSelected.
			@Override
			protected void onLoaded()
			{
				pagerAdapter = new WrongCollectedQuestionPagerAdapter(getSupportFragmentManager(), pagerAdapterDelegate);
				lastPageIndex = pagerAdapter.getCount() - 1;
				pager.setAdapter(pagerAdapter);
				pager.setOnPageChangeListener(WrongAndCollectedQuestionActivity.this);
				// onPageSelected()方法不能监听到--
				updateFooter(currentArrayIndex());
			}

			@Override
			protected void onLoadedFail(Throwable t)
			{
			}

			@Override
			protected Class<? extends FCDialogFragment> getDialogClass()
			{
				return LoadingDialog.class;
			}

			@Override
			protected FCContextDelegate getContextDelegate()
			{
				return WrongAndCollectedQuestionActivity.this.mContextDelegate;
			}

			@Override
			protected Object getData()
			{
				return getCachedWrapper();
			}

			@Override
			protected Object innerLoadData() throws Exception
			{
				return loadWrapper();
			}

			@Override
			protected void saveData(Object data)
			{
				saveWrapper((WrongCollectedQuestionWrapper) data);
			}
		});
	}

	/**
	 * Public static ProgressDialogFragment subclass that getDialogClass hands to the loader.
	 */
	public static class LoadingDialog extends ProgressDialogFragment
	{
	}

	/**
	 * Reattaches the matching delegate, chosen by fragment type, when a fragment's state is
	 * restored; other fragments get none.
	 */
	@Override
	public void onRestoreFragmentState(FCFragment fragment, Bundle savedInstanceState)
	{
		super.onRestoreFragmentState(fragment, savedInstanceState);

		if (fragment instanceof WrongQuestionFragment)
		{
			wrongQuestionFragmentDelegate.delegate((WrongQuestionFragment) fragment);
		}
		if (fragment instanceof CollectQuestionFragment)
		{
			collectQuestionFragmentDelegate.delegate((CollectQuestionFragment) fragment);
		}
	}

	/**
	 * Rebuilds the wrapper from its saved JSON and recreates all three prefetchers over its
	 * arrays, warming only the question prefetcher at slot 0. On a JSON parse failure the error is
	 * only logged, and loading continues as on a fresh start. The analysis states are restored on
	 * their own, whether or not the wrapper was saved.
	 */
	private void restoreState(Bundle savedInstanceState)
	{

		if (savedInstanceState != null && savedInstanceState.containsKey("wrongCollectedQuestionWrapper"))
		{
			try
			{
				wrongCollectedQuestionWrapper = JsonMapper.parseJsonObject(savedInstanceState.getString("wrongCollectedQuestionWrapper"), WrongCollectedQuestionWrapper.class);

				// 恢复 QuestionPrefetcher
				UserQuestion[] questions = new UserQuestion[wrongCollectedQuestionWrapper.getQuestionIds().length];
				questionPrefetcher = new QuestionPrefetcher(subjectId, wrongCollectedQuestionWrapper.getQuestionIds(), questions);
				questionPrefetcher.tryToGet(0);
				
				KeyPoint[] keypoints = new KeyPoint[AnswerUtils.normalize(wrongCollectedQuestionWrapper.getKpIds()).length];
				keypointPrefetcher = new KeypointPrefetcher(getSubjectId(), AnswerUtils.normalize(wrongCollectedQuestionWrapper.getKpIds()), keypoints);
				
				UserWrongQuestion[] userWrongQuestions = new UserWrongQuestion[wrongCollectedQuestionWrapper.getQuestionIds().length];
				userWrongQuestionPrefetcher = new UserWrongQuestionPrefetcher(subjectId, wrongCollectedQuestionWrapper.getQuestionIds(), userWrongQuestions);
			} catch (JsonException e)
			{
				FCLog.e(this, e);
			}
		}
		if (savedInstanceState != null && savedInstanceState.containsKey("analysisExpandStates"))
		{
			analysisExpandStates = JsonMapper.readValue(savedInstanceState.getString("analysisExpandStates"), int[].class);
		}
	}

	/**
	 * The wrapper is stored only once it has loaded; the analysis states are written even when
	 * still null, and the question cache is saved by the prefetcher itself.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (wrongCollectedQuestionWrapper != null)
		{
			outState.putString("wrongCollectedQuestionWrapper", wrongCollectedQuestionWrapper.writeJson());
		}

		outState.putString("analysisExpandStates", JsonMapper.writeValue(analysisExpandStates));

		if (questionPrefetcher != null)
		{
			questionPrefetcher.onSaveInstance(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Android calls this after onCreate, so restoreState has already rebuilt the question
		// prefetcher (when the wrapper was saved) before its cache is restored here.
		if (questionPrefetcher != null)
		{
			questionPrefetcher.onRestoreInstance(savedInstanceState, UserQuestion[].class);
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_wrong_collected_question;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	/**
	 * ViewPager reports IDLE as 0, DRAGGING as 1 and SETTLING as 2. A swipe that changes page
	 * resets the sum in onPageSelected, and a drag that settles back reaches at least 3. The sum
	 * is exactly 1 at idle only when a drag ended with no settling, which is taken as hitting an
	 * edge. Page 0 gives the first-page toast, and any other page gives the last-page toast.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
		scrollStateSum+=state;
		
		if(scrollStateSum==1&&state==ViewPager.SCROLL_STATE_IDLE){
			scrollStateSum=0;
			if(getCurrentIndex()==0){
				UIUtils.toast("当前已是第一页");
			}else{
				UIUtils.toast("当前已是最后一页");
			}
		}
		
	}
	
	/**
	 * Returns the raw pager page, not an array index.
	 */
	public int getCurrentIndex()
	{
		return pager.getCurrentItem();
	}

	/**
	 * Wrong and empty-wrong pages switch the bar to its wrong side and show the redo button; every
	 * other page type switches it to the collected side and hides redo.
	 */
	@Override
	public void onPageSelected(int position)
	{
		scrollStateSum=0;
		
		if (pagerAdapter.getPageInfo(position).type == WrongCollectedQuestionPagerAdapter.PageType.EMPTY_WRONG || pagerAdapter.getPageInfo(position).type == WrongCollectedQuestionPagerAdapter.PageType.WrongQuestion)
		{
			questionSwitchingBar.toggle(false);
			collectFeedBackBar.getViewRedo().setVisibility(View.VISIBLE);
		} else
		{
			questionSwitchingBar.toggle(true);
			collectFeedBackBar.getViewRedo().setVisibility(View.GONE);
		}

		updateFooter(position);

	}

	/**
	 * Empty pages of either kind hide the feedback view and disable redo, since no question is
	 * shown there.
	 */
	private void updateFooter(int position)
	{
		if (pagerAdapter.getPageInfo(position).type == WrongCollectedQuestionPagerAdapter.PageType.EMPTY_WRONG || pagerAdapter.getPageInfo(position).type == WrongCollectedQuestionPagerAdapter.PageType.EMPTY_COLLECT)
		{
			collectFeedBackBar.getViewTuCao().setVisibility(View.GONE);
			collectFeedBackBar.getViewRedo().setEnabled(false);
		} else
		{
			collectFeedBackBar.getViewTuCao().setVisibility(View.VISIBLE);
			collectFeedBackBar.getViewRedo().setEnabled(true);
		}
	}

}
