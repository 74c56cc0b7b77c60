/*
 * Home screen of a study app that builds an expandable list of a subject's progress, practice
 * entries, teachers, chapters and sections, and keeps it current across data syncs, countdown
 * changes and purchase checks. On create it binds SyncService and loads the subject titles. A
 * subject change then loads content directly, starts a sync, or calls refreshData. Teacher data
 * arriving in showTeachers starts LoadUnitsTask, then LoadSectionsTask, which rebuilds the rows
 * and a parallel list of header titles and finally fills in the question statistics. Sync progress
 * comes from both binder callbacks and broadcasts, and a finished sync dismisses the progress
 * dialog and calls refreshData, which reloads subjects and content.
 */
package com.lannelix.fashuobao.activity.portal;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.ui.ProgressView;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.NumberFormatUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.profile.RealQuesstionActivity;
import com.lannelix.fashuobao.activity.profile.TeacherDetailsActivity;
import com.lannelix.fashuobao.activity.question.QuestionActivity;
import com.lannelix.fashuobao.activity.question.WrongAndCollectedQuestionActivity;
import com.lannelix.fashuobao.bean.SalesPromotionInfo;
import com.lannelix.fashuobao.bean.Teacher;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.home.CalculasItem;
import com.lannelix.fashuobao.data.home.ChapterItemData;
import com.lannelix.fashuobao.data.home.SectionItemData;
import com.lannelix.fashuobao.data.home.SectionUnitExerciseItem;
import com.lannelix.fashuobao.data.home.SelectSubjectDropDownItem;
import com.lannelix.fashuobao.data.home.Subject;
import com.lannelix.fashuobao.data.home.TeacherIntroductionItem;
import com.lannelix.fashuobao.data.home.TopBurshItem;
import com.lannelix.fashuobao.data.home.TopHeaderItem;
import com.lannelix.fashuobao.data.home.TopSectionItem;
import com.lannelix.fashuobao.data.home.Unit;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.fragment.dialog.AlreadyLoginDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.DatePickerFragmentDialog;
import com.lannelix.fashuobao.fragment.dialog.PayDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.UpdateDialogFragment;
import com.lannelix.fashuobao.logic.ExciseLogic;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.logic.SubjectLogic;
import com.lannelix.fashuobao.logic.UnitLogic;
import com.lannelix.fashuobao.logic.question.PaperLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.mvp.event.CountdownEvent;
import com.lannelix.fashuobao.mvp.event.SetCountDownEvent;
import com.lannelix.fashuobao.mvp.event.SetExamClickTimeEvent;
import com.lannelix.fashuobao.mvp.presenter.IGetSubjectStatusPresenter;
import com.lannelix.fashuobao.mvp.presenter.IGetSubjectStatusPresenterImpl;
import com.lannelix.fashuobao.mvp.presenter.ILoadCountDownPresenter;
import com.lannelix.fashuobao.mvp.presenter.ILoadCountDownPresenterImpl;
import com.lannelix.fashuobao.mvp.presenter.ILoadTeachersPresenter;
import com.lannelix.fashuobao.mvp.presenter.ILoadTeachersPresenterImpl;
import com.lannelix.fashuobao.mvp.view.MainTeacherView;
import com.lannelix.fashuobao.mvp.view.PayView;
import com.lannelix.fashuobao.mvp.view.SelectPayItemView;
import com.lannelix.fashuobao.service.SyncService;
import com.lannelix.fashuobao.ui.ExtendedExpandableListView;
import com.lannelix.fashuobao.ui.bar.SpinnerTitleBar;
import com.lannelix.fashuobao.ui.home.HomeSalesPromotionView;
import com.lannelix.fashuobao.ui.home.SlidingSalesPromotionView;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UniHomeActivity extends HomeActivity implements MainTeacherView, PayView, SyncService.OnSyncListener, ExtendedExpandableListView.OnPositionChangedListener {

	/**
	 * Assigned only in onServiceConnected; onSubjectChanged, startSync and onDestroy call through
	 * it, so they depend on the service connection having been made.
	 */
	private SyncService.MyBinder syncBinder;
	
	/**
	 * Unit list from LoadUnitsTask; applySections walks it, not the map keys, to decide chapter
	 * order.
	 */
	private List<Unit> units;
	/**
	 * These row objects are kept as fields so loadCollectAndBrushStats can push counts into them
	 * after the list is built.
	 */
	private TopHeaderItem topHeaderItem;
	private TopBurshItem topBurshItem;
	private TopSectionItem topSectionItem;
	private CalculasItem calculasItem;
	private SectionUnitExerciseItem sectionUnitExerciseItem;
	private TeacherIntroductionItem teacherIntroductionItem;
	private Exercise exercise;
	
	/**
	 * Set when startTranslateAnimation starts an animation and cleared in each animation's
	 * onAnimationEnd; while true, new animation requests are dropped.
	 */
	boolean animationRunning = false;
	
	ILoadTeachersPresenter teachersPresenter;
	
	ILoadCountDownPresenter countDownPresenter;
	
	IGetSubjectStatusPresenter subjectStatusPresenter;
	
	private ServiceConnection syncConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Registering the listener routes onStartSync, onFinishSync and the other sync
			// callbacks to this activity.
			syncBinder = (SyncService.MyBinder) service;
			syncBinder.registerOnSyncListener(UniHomeActivity.this);
			// A sync that began before the listener was registered would otherwise show no
			// progress dialog.
			if(syncBinder.isSyncing()) {
				showSyncMessage("开始同步...");
			}
		}
	};

	private Subject subject;
	
	/**
	 * True until the first onSubjectChanged; only that first call may load home content without
	 * going through a sync.
	 */
	private boolean firstSubjectLoad = true;
	/**
	 * Re-entry guard for showTeachers; set before LoadUnitsTask and cleared when units come back
	 * empty, when sections are applied, and when the statistics are posted.
	 */
	private boolean teacherLoading = false;
	/**
	 * One title per list row, read by position in onPositionChanged, so entries must be added in
	 * the same order as rows. With a teacher row and one unit of two sections it holds five top
	 * titles, then "1", "1-1", "1-2" and the exercise title: nine entries.
	 */
	private List<String> tabTitles = new ArrayList<String>();

	HomeSalesPromotionView homeSalesPromotionView;
	
	SlidingSalesPromotionView slidingSalesPromotionView;
	
	SalesPromotionInfo salesPromotionInfo;
	/**
	 * Filled by the countdown events; countDownReset becomes true on a reset event and false on
	 * changed or show events, and both are passed to topHeaderItem.setCountDownDay.
	 */
	int countdownDay;
	boolean countDownReset = false;
	long examTime = 0;
	
	/**
	 * Shared by the brush, section, paper and teacher rows. Index 0 opens daily practice, 1 wrong
	 * and collected questions, 2 real papers and 3 teacher details.
	 */
	private TopSectionItem.OnTopSectionItemClickedListener topSectionItemClickListener = new TopSectionItem.OnTopSectionItemClickedListener() {
		
		@Override
		public void onItemClicked(int index) {
			switch (index) {
			case 0:
				startDailyBrush();
				break;
			case 1:
				startWrongAndCollected();
				break;
			case 2:
				// Logged-in users with locked papers trigger a purchase status query for category
				// "1", and type is set so getCategoryCode returns "1". Unlocked papers open
				// RealQuesstionActivity with the current subject title.
				if (UniRuntime.getInstance().isUserLogin()) {
					boolean paperLocked = PayLogic.getInstace().isPaperLocked(getSubjectId(), "1");
					if (paperLocked) {
						subjectStatusPresenter.get(getSubjectId(), "1");
						type = 1;
					} else {
						Intent intent = new Intent(UniHomeActivity.this, RealQuesstionActivity.class);
						intent.putExtra("real_quesstion_title", titleBar.getCurrentTitle());
						startActivityForResult(intent, 0);
						Log.i("jun_tag", "jun_tag  真题试卷");
					}
				} else {
					ActivityUtils.toLoginActivity(getActivity());
				}
				break;
			case 3:
				startTeacherDetails();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Attached to every unit exercise row. It acts only when the user is logged out (login screen)
	 * or the papers are locked (status query); otherwise a click does nothing.
	 */
	private SelectPayItemView selectPayItemListener = new SelectPayItemView() {

		@Override
		public void onSelectPayItemClick() {
			if (UniRuntime.getInstance().isUserLogin()) {
				boolean paperLocked = PayLogic.getInstace().isPaperLocked(getSubjectId(), "1");
				if (paperLocked) {
					subjectStatusPresenter.get(getSubjectId(), "1");
					type = 1;
				}
			} else {
				ActivityUtils.toLoginActivity(getActivity());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Presenters are built first because loading and subject changes that follow can call into
		// them.
		teachersPresenter = new ILoadTeachersPresenterImpl(this);
		countDownPresenter = new ILoadCountDownPresenterImpl();
		subjectStatusPresenter = new IGetSubjectStatusPresenterImpl(this);
		EventBus.getDefault().register(this);
		
		bindSyncService();
		// Subject titles load in the background; content for a subject is loaded later, from
		// onSubjectChanged or refreshData.
		UniRuntime.getInstance().checkClientUpdate();
		loadSubjectList();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		countDownPresenter.onResume(subjectId);
	}
	
	/**
	 * The stored promotion may be null; showViews returns early in that case.
	 */
	private void loadSalesPromotion() {
		salesPromotionInfo = DataSource.getInstance().getPrefStore().getSalesPromotionInfo();
		showViews(salesPromotionInfo);
	}
	
	private void bindSyncService() {
		bindService(new Intent(this, SyncService.class), syncConnection, Context.BIND_AUTO_CREATE);
	}

	
	private void startSync() {
		syncBinder.doSync();
	}
	
	@Override
	protected void onSubjectChanged(Subject subject) {
		this.subject = subject;
		FCLog.d(this, "onSubjectChanged:" + subject.getSubjectId());
		FCLog.d(this, "NetworkUtils.isNetworkAvailable():" + NetworkUtils.isNetworkAvailable());
		if (NetworkUtils.isNetworkAvailable()) {
			if(firstSubjectLoad && !syncBinder.isSyncing()) {
				loadHomeContent(subject.getSubjectId());
			} else {
				syncBinder.doSync();
			}
		} else {
			refreshData(subject.getSubjectId());
		}
		// Cleared after the branch so only the first subject change can take the direct path.
		firstSubjectLoad = false;
		FCLog.d(this, "startCountDown:" + subject.getSubjectId());
		// The countdown starts for every subject change, whichever branch loaded the data.
		countDownPresenter.startCountDown(subject.getSubjectId());
	}

	/**
	 * Adds the header group and its child rows, appending a title to tabTitles for each. The paper
	 * row is enabled only when subject.getIsPaperEnable() is above zero, and the teacher row is
	 * added only when a non-empty teacher array has already arrived.
	 */
	protected void initTopListView() {		
		mainContentFragment.clearAllItems();
		if (mainContentFragment.getGroupCount() > 0) {
			return;
		}
		topHeaderItem = new TopHeaderItem();
		mainContentFragment.addTopHeaderItem(topHeaderItem);
		
		tabTitles.add("学习进度");
		
		topBurshItem = new TopBurshItem();
		topBurshItem.setSubjectId(getSubjectId());
		topBurshItem.setOnClickListener(topSectionItemClickListener);
		mainContentFragment.addTopChildItem(topBurshItem, 0);
		
		tabTitles.add("天天刷题");
		
		topSectionItem = new TopSectionItem();
		topSectionItem.setOnClickListener(topSectionItemClickListener);
		mainContentFragment.addTopChildItem(topSectionItem, 1);
		
		tabTitles.add("错题/收藏题");
		
		calculasItem = new CalculasItem();
		calculasItem.setSubjectId(getSubjectId());
		calculasItem.setCalculusCount(PaperLogic.getInstance().getPaperCount(0));
		calculasItem.setSimulateCount(PaperLogic.getInstance().getPaperCount(1));
		calculasItem.setOnClickListener(topSectionItemClickListener);
		if (subject != null) {
			calculasItem.setEnable(subject.getIsPaperEnable() > 0 ? true : false);
		}
		mainContentFragment.addTopChildItem(calculasItem, 2);
		
		tabTitles.add("真题模考");
		
		if (teachers != null && teachers.length > 0) {
			teacherIntroductionItem = new TeacherIntroductionItem();
			teacherIntroductionItem.setOnClickListener(topSectionItemClickListener);
			mainContentFragment.addTopChildItem(teacherIntroductionItem, 3);
			teacherIntroductionItem.render(teachers);
			
			tabTitles.add("编委");
		}
		
	}
	
	/**
	 * Teacher loading is what triggers the unit and section load, through showTeachers.
	 */
	private void loadHomeContent(int subjectId) {
		teachersPresenter.loadTeacher(subjectId);
		loadSalesPromotion();
	}

	/**
	 * Latest array from showTeachers; it is rendered in the teacher row and serialized to JSON for
	 * TeacherDetailsActivity.
	 */
	private Teacher[] teachers;
	
	private void loadSubjectList() {
		FCLog.d(this, "initSubjectList");
		new LoadSubjectTitlesTask().execute(new Void[0]);
	}
	
	/**
	 * Fetches the exam subject list off the main thread and only renders it in the title bar;
	 * unlike LoadSubjectsTask it does not load home content.
	 */
	@SuppressWarnings("unchecked")
	class LoadSubjectTitlesTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadSubjects((Void[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			applySubjectTitles((List<SelectSubjectDropDownItem>) result);
		}
		
		protected List<SelectSubjectDropDownItem> loadSubjects(Void ... params) {
			return SubjectLogic.getInstance().getListSubjectOfExam();
		}
		
		protected void applySubjectTitles(List<SelectSubjectDropDownItem> subjects) {
			super.onPostExecute(subjects);
			titleBar.renderSubjects(subjects);
			// subjects must be non-null here, since size() is called on it.
			Log.i("jun_tag", "jun_tag titleBar subject count: " + subjects.size());
		}
	}
	
	/**
	 * Same fetch as LoadSubjectTitlesTask, but after rendering it also reloads teachers and
	 * promotion for the current subject.
	 */
	@SuppressWarnings("unchecked")
	class LoadSubjectsTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadSubjects((Void[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			applySubjectsAndLoadTeachers((List<SelectSubjectDropDownItem>) result);
		}
		
		protected List<SelectSubjectDropDownItem> loadSubjects(Void ... params) {
			return SubjectLogic.getInstance().getListSubjectOfExam();
		}
		
		protected void applySubjectsAndLoadTeachers(List<SelectSubjectDropDownItem> subjects) {
			super.onPostExecute(subjects);
			// Only ever clears onlyOneSubject; a list of zero or one subject leaves the flag as it
			// was.
			if (subjects.size() > 1) {
				SpinnerTitleBar.onlyOneSubject = false;
			}
			titleBar.renderSubjects(subjects);
			loadHomeContent(getSubjectId());
		}
	}
	
	@Override
	protected void refreshData(int subjectId) {
		FCLog.d(this, "refreshData");
		new LoadSubjectsTask().execute(new Void[0]);
	}
	
	/**
	 * Reads counts on the single-thread pool, then posts the UI update through UniRuntime.
	 * Example: 7 right of 9 brushed gives 7/9 ≈ 0.7778, times 100 ≈ 77.78, which is passed to
	 * NumberFormatUtils.format with 1. With nothing brushed, the rate stays 0 and the division is
	 * skipped.
	 */
	private void loadCollectAndBrushStats() {
		mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
			
			@Override
			public void run() {
				final Pair<Integer, Integer> collectPair = getQuestionLogic().getCollectAndWrongQuestionCount(getSubjectId());
				final Pair<Integer, Integer> brushQuestionPair = getExciseLogic().getRightAndTotalBrushQuestionPair(getSubjectId(), 1);
				final int brushQuestionCount = brushQuestionPair.second;
				float tempRightRate = 0.0f;
				if (brushQuestionCount != 0) {
					tempRightRate = brushQuestionPair.first.intValue() / (float)brushQuestionPair.second.intValue();
					tempRightRate = NumberFormatUtils.format(tempRightRate * 100, 1);
				}
				final float rightRate = tempRightRate;
				// The pair's first value is used as the wrong count and the second as the collect
				// count.
				final int wrongCount = collectPair.first.intValue();
				final int collectCount = collectPair.second.intValue();
				UniRuntime.getInstance().postRunnable(new Runnable() {
					
					@Override
					public void run() {
						topSectionItem.setWrongCount(wrongCount);
						topSectionItem.setCollectCount(collectCount);
						topBurshItem.setBrushQuestionCount(brushQuestionCount);
						FCLog.d(this, "brushQuestionCount:" + brushQuestionCount);
						FCLog.d(this, "rightRate:" + rightRate);
						topBurshItem.setRightRate(rightRate);
						
						// No subject yet (home opened right after register or login): no score to show.
						if (titleBar.getCurrentItem() != null) {
							topHeaderItem.setScore(titleBar.getCurrentItem().getStudyProgress());
						}
						topHeaderItem.setCountDownDay(countdownDay, countDownReset);
						mainContentFragment.notifyDataSetChanged();
						// Clearing the guard here lets a later showTeachers start a new rebuild.
						teacherLoading = false;
					}
				});
			}
		});
	}
	
	private QuestionLogic getQuestionLogic(){
		return QuestionLogic.getInstance();
	}
	
	private ExciseLogic getExciseLogic(){
		return ExciseLogic.getInstance();
	}

	/**
	 * Loads every unit's sections in the background into a map keyed by unit id, then rebuilds the
	 * whole list on the main thread.
	 */
	class LoadSectionsTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadSections((List<Unit>[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			applySections((HashMap<Integer, List<SectionItemData>>) result);
		}
		
		protected HashMap<Integer, List<SectionItemData>> loadSections(List<Unit>... params) {
			List<Unit> list = params[0];
			// If two units share an id, the later section list overwrites the earlier one.
			HashMap<Integer, List<SectionItemData>> sections = new HashMap<Integer, List<SectionItemData>>();
			for (Unit unit : list) {
				List<SectionItemData> listSectionData = UnitLogic.getInstance().getListSectionData(unit.getUnit_id(), getSubjectId());
				sections.put(unit.getUnit_id(), listSectionData);
			}
			return sections;
		}
		
		/**
		 * Top rows are rebuilt first so chapter rows and their titles follow them in both the list
		 * and tabTitles.
		 */
		protected void applySections(HashMap<Integer, List<SectionItemData>> result) {
			super.onPostExecute(result);
			
			initTopListView();
			int sizeChapter = 0;
			for (Unit unit : units) {
				ChapterItemData chapter = new ChapterItemData();
				chapter.setChapterId(unit.getUnit_id());
				chapter.setChapterName(unit.getUnit_name());
				chapter.setKeyPointCount(unit.getKp_count());
				chapter.setSectionCount(unit.getUnit_count());
				List<SectionItemData> listSectionData = result.get(unit.getUnit_id());
				// Sum of key points grasped over the chapter's sections; sections with 2 and 3
				// give 5.
				int graspCount=0;
				for (SectionItemData sectionItemData : listSectionData) {
					graspCount+=sectionItemData.getKeyPointGraspCount();
				}
				chapter.setKpGraspCount(graspCount);
				mainContentFragment.addChapterItem(chapter);
				sizeChapter++;
				
				tabTitles.add(String.valueOf(sizeChapter));
				
				int sizeSection = 0;
				for (SectionItemData section : listSectionData) {
					// Sections go under their parent unit id with a running child index starting
					// at 0.
					mainContentFragment.addSectionItem(section.getUnit_parent_id(), sizeSection, section);
					
					tabTitles.add(String.valueOf(sizeChapter) + "-" + String.valueOf(++sizeSection));
				}
				sectionUnitExerciseItem = new SectionUnitExerciseItem();
				sectionUnitExerciseItem.setSubjectId(getSubjectId());
				sectionUnitExerciseItem.setUnitId(chapter.getChapterId());
				sectionUnitExerciseItem.setUnitSort(unit.getSort());
				sectionUnitExerciseItem.setDelegate(selectPayItemListener);
				// The exercise row takes the index after the last section; with two sections it is
				// child 2.
				mainContentFragment.addSectionItem(sectionUnitExerciseItem.getUnitId(), sizeSection, sectionUnitExerciseItem);
				
				tabTitles.add("测");
			}
			mainContentFragment.expandAllChild();
			teacherLoading = false;
			// Statistics are filled in only after all rows exist, because they update
			// topSectionItem, topBurshItem and topHeaderItem.
			loadCollectAndBrushStats();
			if (mContextDelegate.isDialogShowing(LoadingDialog.class)) {
				mContextDelegate.dismissDialog(LoadingDialog.class);
			}
			
		}
	}

	/**
	 * Shows LoadingDialog before fetching units for the subject id passed to execute. A non-empty
	 * result chains LoadSectionsTask; an empty one clears the loading flag and closes the dialog.
	 */
	class LoadUnitsTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mContextDelegate.showDialog(LoadingDialog.class);
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadUnits((Integer[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			applyUnits((List<Unit>) result);
		}
		
		protected List<Unit> loadUnits(Integer... params) {
			return UnitLogic.getInstance().getUnitOfSubject(params[0]);
		}
		
		protected void applyUnits(List<Unit> result) {
			super.onPostExecute(result);
			units = result;
			if (result.size() > 0) {
				FCLog.d(this, "initChildList");
				new LoadSectionsTask().execute(new List[]{result});
			} else {
				teacherLoading = false;
				FCLog.e(this, "load fail");
				if (mContextDelegate.isDialogShowing(LoadingDialog.class)) {
					mContextDelegate.dismissDialog(LoadingDialog.class);
				}
			}
		}
	}

	/**
	 * Its class is the key used with mContextDelegate to show and dismiss the unit loading dialog.
	 */
	public static class LoadingDialog extends ProgressDialogFragment {

	}
	
	/**
	 * Shown by showProgress while a subject's purchase status is being checked.
	 */
	public static class CheckSubjectStatusDialog extends FCProgressDialogFragment {
		
		@Override
		protected String getMessage() {
			return "检查购买状态";
		}
		
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentSubjectId", getSubjectId());
		if (salesPromotionInfo != null) {
			outState.putString("salesPromotionInfo", salesPromotionInfo.writeJson());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		subjectId = savedInstanceState.getInt("currentSubjectId");
	}

	private void startKeypointList() {
		Bundle b = new Bundle();
		b.putBoolean("reviewKeypoint", true);
		b.putInt("subjectId", getSubjectId());
		ActivityUtils.startActivityForResultNeedLogin(getActivity(), KeypointListActivity.class, b, 0);
	}
	
	private void startWrongAndCollected() {
		Bundle b = new Bundle();
		b.putInt("subjectId", getSubjectId());
		ActivityUtils.startActivityForResultNeedLogin(getActivity(), WrongAndCollectedQuestionActivity.class, b, 0);
	}

	private void startDailyBrush() {
		// Same login and paper-lock gate as index 2 of the row click listener; only an unlocked
		// subject opens the brush exercise.
		if (UniRuntime.getInstance().isUserLogin()) {
			boolean paperLocked = PayLogic.getInstace().isPaperLocked(getSubjectId(), "1");
			if (paperLocked) {
				subjectStatusPresenter.get(getSubjectId(), "1");
				type = 1;
			} else {
				Bundle b = new Bundle();
				b.putInt("subjectId", getSubjectId());
				b.putInt("exerciseType", StatisticConst.EXERCISE_TYPE_BRUSH);
				b.putString("title", "天天刷题");
				ActivityUtils.startActivityForResult(getActivity(), QuestionActivity.class, b, 0);
			}
		} else {
			ActivityUtils.toLoginActivity(getActivity());
		}
	}
	
	
	
	
	@Override
	public BroadcastConfig onCreateBroadcastConfig() {
		return super.onCreateBroadcastConfig().addConfig("update.version.info", this).addConfig("finish.sync", this)
				.addConfig("check.user.data.sync", this).addConfig("content.sync", this)
				.addConfig("download.user.data.sync", this).addConfig("upload.user.data.sync", this)
				.addConfig("update.data", this).addConfig("update.home.data", this)
				.addConfig("start.sync", this).addConfig("already.login", this);
	}

	@Override
	public void onBroadcast(Intent intent) {
		super.onBroadcast(intent);
		// The version check does not return, so the action then falls through the remaining
		// comparisons, none of which match.
		if (intent.getAction().equals("update.version.info")) {
			if(UniRuntime.getInstance().isCurrentlyForgeGround()) {
				UpdateDialogFragment.showUpdateDialogIfNeed(mContextDelegate, true);
			}
		}
		
		String actionString = intent.getAction();
		if(actionString.equals("finish.sync")) {
			// Outside the foreground the finish is ignored here and the dialog is left as it is;
			// onFinishSync handles the same event for the binder listener.
			if(UniRuntime.getInstance().isCurrentlyForgeGround()) {
				showSyncMessage("同步数据完成");
				UniRuntime.getInstance().postRunnable(new Runnable() {

					@Override
					public void run() {
						mContextDelegate.dismissDialog(DataSyncProgressFragment.class);
						refreshData(getSubjectId());
					}
				});
			}
			return;
		}
		
		if(actionString.equals("content.sync")) {
			showSyncMessage("正在同步数据...");
			return;
		}
		
		if(actionString.equals("check.user.data.sync")) {
			showSyncMessage("正在检查用户数据同步...");
			return;
		}
		
		if(actionString.equals("download.user.data.sync")) {
			showSyncMessage("正在下载用户数据...");
			return;
		}
		
		if(actionString.equals("upload.user.data.sync")) {
			showSyncMessage("正在上传用户数据...");
			return;
		}
		
		if(actionString.equals("update.data")) {
			startSync();
			return;
		}
		
		if(actionString.equals("update.home.data")) {
			refreshData(getSubjectId());
			return;
		}
		
		if (actionString.equals("start.sync")) {
			showSyncMessage("开始同步数据");
			return;
		}
		
		if(actionString.equals("already.login")) {
			mContextDelegate.showDialog(AlreadyLoginDialogFragment.class);
			return;
		}
	}
	
	/**
	 * Keeps the dialog from afterViewsInflate so setTitle can reach progress_view; setTitle
	 * therefore needs the views to be inflated first.
	 */
	public static class DataSyncProgressFragment extends ProgressDialogFragment {
		
		private Dialog dialog;

		@Override
		protected void afterViewsInflate(Dialog dialog) {
			super.afterViewsInflate(dialog);
			this.dialog = dialog;
		}
		
		public void setTitle(String title) {
			ProgressView progressView = (ProgressView) dialog.findViewById(R.id.progress_view);
			progressView.setTitle(title);
		}

		@Override
		protected String getMessage() {
			return "正在同步数据...";
		}
		
	}
	
	/**
	 * Runs through UniRuntime.postRunnable; showDialog hands back the fragment, so repeated calls
	 * retitle the progress dialog.
	 */
	private void showSyncMessage(final String tip) {
		UniRuntime.getInstance().postRunnable(new Runnable() {
			
			@Override
			public void run() {
				mContextDelegate.showDialog(DataSyncProgressFragment.class).setTitle(tip);
			}
		});
	}
	
	// Selects the category code returned by getCategoryCode()
	public static int type = -1;
	
	/**
	 * Type 1 gives "1", 2 gives "2", and any other value, including the initial -1, gives an empty
	 * string.
	 */
	@Override
	public String getCategoryCode() {
		String code = "";
		switch (type) {
		case 1:
			code = "1";
			break;
		case 2:
			code = "2";
			break;
		default:
			break;
		}
		return code;
	}
	
	@Override
	public void onPositionChanged(ExtendedExpandableListView listView, int position, View view) {
		try {
			((TextView) view).setText(tabTitles.get(position));
		} catch (Exception e) {
			FCLog.e(this, e);
		}
		if (homeSalesPromotionView != null) {
			// Scrolling past the first row slides the promotion out and sets it GONE at the end;
			// returning to row 0 sets it VISIBLE as the slide-in starts.
			if (position > 0) {
				if (homeSalesPromotionView.getVisibility() == View.VISIBLE) {
					startTranslateAnimation(homeSalesPromotionView, R.anim.out_translate_top, new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {

						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {

						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							animationRunning = false;
							homeSalesPromotionView.setVisibility(View.GONE);
						}
					});
				}
			} else {
				if (homeSalesPromotionView.getVisibility() == View.GONE) {
					startTranslateAnimation(homeSalesPromotionView, R.anim.in_translate_top, new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							homeSalesPromotionView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							animationRunning = false;
						}
					});
				}
			}
		}
	}
	
	/**
	 * While an animation runs, requests are ignored. A hide started while scrolling away is not
	 * interrupted by an immediate return to row 0; the next position change after it ends retries.
	 */
	private void startTranslateAnimation(View view, int resId, Animation.AnimationListener listener) {
		if (!animationRunning) {
			Animation inOutTranslateTopAnimation = AnimationUtils.loadAnimation(this, resId);
			inOutTranslateTopAnimation.setAnimationListener(listener);
			view.startAnimation(inOutTranslateTopAnimation);
			animationRunning = true;
		}
	}

	
	@Override
	public void onStartSync() {
		showSyncMessage("开始同步数据");
	}
	
	@Override
	public void onProcessContentSync() {
		showSyncMessage("正在同步数据...");
	}
	
	@Override
	public void onFinishContentSync() {
		
	}
	
	@Override
	public void onCheckUserDataSync() {
		showSyncMessage("正在检查用户数据同步...");
	}
	
	@Override
	public void onUploadUserDataSync() {
		showSyncMessage("正在上传用户数据...");
	}
	
	@Override
	public void onDownloadUserDataSync() {
		showSyncMessage("正在下载用户数据...");
	}
	
	@Override
	public void onFinishSync() {
		showSyncMessage("同步数据完成");
		UniRuntime.getInstance().postRunnable(new Runnable() {
			
			@Override
			public void run() {
				mContextDelegate.dismissDialog(DataSyncProgressFragment.class);
				refreshData(getSubjectId());
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDownPresenter.stopCountDown(getSubjectId());
		syncBinder.unRegisterOnSyncListener(this);
		unbindService(syncConnection);
		stopService(new Intent(this, SyncService.class));
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	private void startTeacherDetails() {
		Bundle b = new Bundle();
		// Teachers travel to the details screen as a JSON string in the bundle.
		b.putString("teachers", JsonMapper.arrayToJson(teachers));
		ActivityUtils.toActivity(getActivity(), TeacherDetailsActivity.class, b);
	}
	
	@Override
	public void showTeachers(Teacher[] teachers) {
		this.teachers = teachers;
		if (teacherLoading) {
			return;
		}
		teacherLoading = true;
		tabTitles.clear();
		new LoadUnitsTask().execute(new Integer[]{subjectId});
	}
	
	public void showViews(final SalesPromotionInfo salesPromotionInfo) {
		this.salesPromotionInfo = salesPromotionInfo;
		if (salesPromotionInfo == null) {
			return;
		}
		FCLog.d(this, "salesPromotionInfo:" + salesPromotionInfo.writeJson());
		// Promotion views are created and added once; later calls only replace the stored info.
		if (homeSalesPromotionView == null && slidingSalesPromotionView == null ) {
			FCLog.d(this, "salesPromotionInfo:" + salesPromotionInfo.writeJson());
			slidingSalesPromotionView = new SlidingSalesPromotionView(getActivity());
			slidingSalesPromotionView.render(salesPromotionInfo);
			homeSalesPromotionView = new HomeSalesPromotionView(getActivity());
			homeSalesPromotionView.render(salesPromotionInfo);
			menuFragment.getSlidingView().addFootView(slidingSalesPromotionView);
			mainContentFragment.addSalesPromotionView(homeSalesPromotionView);
		}
	}
	
	/**
	 * A changed countdown stores the day and exam time and rebuilds the list so the header shows
	 * the new day.
	 */
	public void onEventMainThread(CountdownEvent.OnCountdownChangedEvent event) {
		countdownDay = event.getDay();
		examTime = event.getExamTime();
		countDownReset = false;
		FCLog.d(this, "onCountDownDayChanged day:" + countdownDay);
		refreshData(event.getSubjectId());
	}
	
	/**
	 * Unlike the changed event, this only stores the values; they show on the next rebuild.
	 */
	public void onEventMainThread(CountdownEvent.OnShowCountdownEvent event) {
		countdownDay = event.getDay();
		examTime = event.getExamTime();
		countDownReset = false;
		FCLog.d(this, "showCountDownView day:" + countdownDay);
	}
	
	public void onEventMainThread(SetExamClickTimeEvent event) {
		countDownPresenter.getTime(getSubjectId());
	}
	
	public void onEventMainThread(SetCountDownEvent event) {
		countDownPresenter.setCountDown(getSubjectId(), event.getExamTime());
	}
	
	/**
	 * The reset flag is passed to the header on the rebuild that follows.
	 */
	public void onEventMainThread(CountdownEvent.OnResetCountDownTimeEvent event) {
		countDownReset = true;
		refreshData(event.getSubjectId());
	}
	
	public void onEventMainThread(CountdownEvent.OnExamTimeQueryedEvent event) {
		// The queried exam time seeds the date picker's bundle.
		mContextDelegate.showDialog(DatePickerFragmentDialog.class, DatePickerFragmentDialog.newBundle(event.getExamTime()));
	}
	
	@Override
	public void showProgress() {
		mContextDelegate.showDialog(CheckSubjectStatusDialog.class);
	}

	@Override
	public void dismissProgress() {
		if (mContextDelegate.isDialogShowing(CheckSubjectStatusDialog.class)) {
			mContextDelegate.dismissDialog(CheckSubjectStatusDialog.class);
		}
	}

	@Override
	public void showPayView(int subjectId, String categoryCode, boolean showAd) {
		if (PayLogic.getInstace().isPaperLocked(subjectId, categoryCode)) {
			if ("1".equals(categoryCode)) {
				mContextDelegate.showDialog(PayDialogFragment.class, PayDialogFragment.setCategoryCode(categoryCode));
			} else {
				PayLogic.getInstace().addPurchase(subjectId, categoryCode);
				refreshData(subjectId);
			}
		}
	}
	
	/**
	 * Stores the type-2 uncompleted exercise in the exercise field and returns true when it has no
	 * question ids.
	 */
	private final boolean hasNoUncompletedExercise(int subjectId) {
		exercise = ExciseLogic.getInstance().getUnCompletedExercise(subjectId, 2);
		return exercise.getQuestionIds().length > 0 ? false : true;
	}
}
