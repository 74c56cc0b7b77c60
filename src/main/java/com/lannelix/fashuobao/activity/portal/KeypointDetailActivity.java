/*
 * Shows a swipeable set of keypoints, passed in as JSON through the intent extras, and records
 * reading progress as the user pages through them. onCreate reads the extras, builds the pager
 * adapter around fragmentDelegate, which serves items out of kpList, jumps to the starting page
 * and refreshes it. Each later page selection refreshes the page, recolors the wrong-question
 * button and reloads the comment count. A refresh raises the current item's study count in kpList
 * and queues a save on the single-thread pool; a flag chosen in the title bar changes the item and
 * is saved the same way. Most item lookups index kpList by the pager's current item, so kpList
 * must be loaded before the adapter is set.
 */
package com.lannelix.fashuobao.activity.portal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.font.FontPlugin;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.ui.FCViewPager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.activity.profile.CommentActivity;
import com.lannelix.fashuobao.activity.question.KeypointWrongQuestionActivity;
import com.lannelix.fashuobao.api.GetCommentsCountApi;
import com.lannelix.fashuobao.broadcast.intent.ChangeFontSizeIntent;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.KeyPointListItem;
import com.lannelix.fashuobao.data.UserUnit;
import com.lannelix.fashuobao.data.api.IntegerResult;
import com.lannelix.fashuobao.data.storage.UserKeyPoint;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.fragment.KeypointDetailFragment;
import com.lannelix.fashuobao.fragment.dialog.KeypointDetailGuideDialog;
import com.lannelix.fashuobao.fragment.dialog.MarkDialog;
import com.lannelix.fashuobao.fragment.dialog.ReadSettingDialogFragment;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.ui.adapter.KeypointDetailFragmentAdapter;
import com.lannelix.fashuobao.ui.bar.KeypointDetailSpinnerTitleBar;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.OfflineUtils;
import com.lannelix.fashuobao.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class KeypointDetailActivity extends BaseActivity
{
	/**
	 * Used as the request tag, so loadCommentsCount can cancel the pending count request before
	 * sending the next one.
	 */
	private final static String TAG = KeypointDetailActivity.class.getSimpleName();
	@ViewId(R.id.pager)
	private FCViewPager				viewPager;
	@ViewId(R.id.titleBar)
	private KeypointDetailSpinnerTitleBar	titleBar;
	private KeypointDetailFragmentAdapter	pagerAdapter;
	/**
	 * Parsed once in loadExtras; items are changed in place (flag, study times, grasp) and set
	 * back at the same index, and its size is the page count.
	 */
	private List<KeyPointListItem>		kpList;

	/**
	 * position is the starting page from the extras; subjectId and chapterId select wrong
	 * questions, and subjectId is also written into each save.
	 */
	private int							position, chapterId, subjectId;

	private String						nodeName;
	private TextView					wrongQuestionView;
	/**
	 * Reassigned by updateCurrentKp on every page refresh; the read-flag dialog takes its flag
	 * from here.
	 */
	private KeyPointListItem			currentKpItem;

	/**
	 * The adapter and its fragments pull page data through this delegate by index, and each index
	 * goes straight into kpList, so it must lie in 0..size-1.
	 */
	private KeypointDetailFragment.KeypointDetailFragmentDelegate	fragmentDelegate	= new KeypointDetailFragment.KeypointDetailFragmentDelegate()
	{
		@Override
		public KeyPointListItem getUserKeyPoint(int index)
		{
			return kpList.get(index);
		}

		@Override
		public String getHeaderTitle(int index)
		{
			// The index is 0-based but shown 1-based: nodeName "3", index 0 and content "X" give "
			// 3.1  X".
			String title = "  " + nodeName + "." + (index + 1) + "  " + kpList.get(index).getKp_content();
			FCLog.d(this, "title:" + title);
			return title;
		}

		@Override
		public String getHeaderImagePath(int index)
		{
			// The image depends only on the chapterId extra, not on index, so every page gets the
			// same header image.
			Bundle bundle = getIntent().getExtras();
			int chapterId =bundle.getInt("chapterId");
			String unitImgName= Util.getUnitImageName(chapterId);
			FCLog.d(this, "unitImgName:" +unitImgName);
			File file = OfflineUtils.offlineResourceFile(unitImgName);
			if (null == file)
			{
				return "images/27_1.png";
			} else
			{
				return "file://" + file.getAbsolutePath();
			}
		}

		@Override
		public int getCount()
		{
			return kpList.size();
		}
	};

	private KeypointDetailSpinnerTitleBar.KeypointSpinnerDelegate	titleBarClickListener	= new KeypointDetailSpinnerTitleBar.KeypointSpinnerDelegate()
															{
																@Override
																public void onSubjectSelected(String str)
																{
																}

																@Override
																public void onSubjectSelected(
																		int position, String str)
																{
																	FCLog.d(
																			this, "position:"
																					+ position
																					+ "str:"
																					+ str);
																	// Captured as a final local, so the background save
																	// writes this item even if the user has paged away
																	// before it runs.
																	final KeyPointListItem keypointInfo = kpList.get(getCurrentIndex());
																	keypointInfo.setFlag(position);
																	kpList.set(
																			getCurrentIndex(),
																			keypointInfo);
																	KeypointDetailActivity.this.mContextDelegate.sendLocalBroadcast(new ChangeFontSizeIntent());
																	KeypointDetailActivity.this.mContextDelegate.execTaskInSingleThreadPool(new Runnable()
																	{

																		@Override
																		public void run()
																		{
																			KeypointDetailActivity.this.saveKeypoint(keypointInfo);
																		}
																	});

																}

																@Override
																public void onReadSettingClicked()
																{
																	FCLog.d(
																			this,
																			"onReadSettingClicked");
																	mContextDelegate.showDialog(ReadSettingDialogFragment.class);
																}

																@Override
																public void onWrongQuestionClicked()
																{
																	Intent intent = new Intent(KeypointDetailActivity.this, KeypointWrongQuestionActivity.class);
																	intent.putExtra("subjectId", subjectId);
																	intent.putExtra("unitId", chapterId);
																	intent.putExtra("kpId", getCurrentKpListItem().getKp_id());
																	intent.putExtra("userId", UserLogic.getInstance().getLoginUserId());
																	
																	Log.i("dev_tag","dev_tag  subjectId: " +subjectId+ " unitId: " +chapterId + " position: " +position );
																	startActivity(intent);
																}

																@Override
																public void onReadFlagClicked()
																{
																	// 打开阅读标记的dialog
																	MarkDialog.flag = currentKpItem.getFlag();
																	mContextDelegate.showDialog(MarkDialog.class);
																}

																@Override
																public void onNotingSelected()
																{
																}

																@Override
																public void onLeftClick(
																		CheckedTextView checkedTextView)
																{
																}

																@Override
																public void onRightClick(
																		CheckedTextView checkedTextView)
																{
																}

																@Override
																public void onCommentsClicked()
																{
																	Bundle bundle = new Bundle();
																	bundle.putInt("kpId", getCurrentKpListItem().getKp_id());
																	ActivityUtils.toActivity(getActivity(), CommentActivity.class, bundle);
																}
															};

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_keypoint_detail_list;
	}

	public int getCurrentIndex()
	{
		return viewPager.getCurrentItem();
	}

	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		// Set first, so the caller receives NEED_REFRESH unless a later call changes it.
		setResult(StatisticConst.NEED_REFRESH);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		showGuideDialogIfNeeded();
		// Must come before the adapter is created, because the delegate's getCount reads kpList.
		loadExtras();
		pagerAdapter = new KeypointDetailFragmentAdapter(getSupportFragmentManager(), fragmentDelegate);
		viewPager.setAdapter(pagerAdapter);
		// The change listener is only added below, so this jump fires no onPageSelected;
		// refreshPage is called directly to count the read for the starting page.
		viewPager.setCurrentItem(position);
		FCLog.d(this, "position:" + position);
		refreshPage();
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			// sum of scroll states since the last page change; 1 followed by idle means an overscroll at either end
			int	scrollAccumulator	= 0;

			@Override
			public void onPageSelected(int position)
			{
				super.onPageSelected(position);
				FCLog.d(this, "onPageSelected:" + position);
				scrollAccumulator = 0;
				KeypointDetailActivity.this.refreshPage();
				KeypointDetailActivity.this.refreshWrongQuestionButton();
				KeypointDetailActivity.this.loadCommentsCount(getCurrentKpListItem().getKp_id());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				super.onPageScrollStateChanged(state);
				FCLog.d(this, "onPageScrollStateChanged:" + state);
				// Scroll states are idle 0, dragging 1 and settling 2. A drag against either end
				// gives 1 then 0, so the sum is 1 at idle and a toast shows; a real swipe gives 1,
				// 2, 0, a sum of 3, and onPageSelected resets it anyway.
				scrollAccumulator += state;
				if (scrollAccumulator == 1 && state == ViewPager.SCROLL_STATE_IDLE)
				{
					scrollAccumulator = 0;
					// Page 0 means the top was hit; any other page is taken as the bottom.
					if (getCurrentIndex() == 0)
					{
						UIUtils.toast(R.string.already_top);
					} else
					{
						UIUtils.toast(R.string.already_bottom);
					}
				}
			}
		});
		// Connects the spinner delegate to the title bar, so the bar's clicks reach the handlers
		// above.
		titleBarClickListener.delegate(titleBar);
	}

	private Response.Listener<IntegerResult> commentsCountListener = new Response.Listener<IntegerResult>()
							{

								@Override
								public void onResponse(IntegerResult response)
								{
									handleResult(response);
								}

								public void handleResult(IntegerResult result)
								{
									
									// The count returned by the server is drawn straight into the
									// title bar.
									titleBar.renderCommentsCount(result.getResult());
								}
							};

	private Response.ErrorListener commentsCountErrorListener = new Response.ErrorListener()
							{

								@Override
								public void onErrorResponse(VolleyError error)
								{
									// Any request failure shows a count of 0 rather than the
									// previous page's count.
									KeypointDetailActivity.this.titleBar.renderCommentsCount(0);

								}
							};

	private void loadCommentsCount(int id)
	{

		GetCommentsCountApi api = new GetCommentsCountApi(id, commentsCountListener, commentsCountErrorListener, null);
		// Cancelling by tag before the call leaves only the newest page's request in flight, so a
		// late reply for a page left behind is dropped.
		getRequestManager().cancel(TAG);
		getRequestManager().call(api, TAG);

	}

	private void loadExtras()
	{
		// The extras are expected to be present; an int extra that is missing reads as 0.
		subjectId = getIntent().getExtras().getInt("subjectId");
		chapterId = getIntent().getExtras().getInt("chapterId");
		nodeName = getIntent().getExtras().getString("nodeName");
		position = getIntent().getExtras().getInt("position");
		FCLog.d(this, "kplist:" + getIntent().getExtras().get("kpList").toString());
		// kpList arrives as JSON text (the extra's toString) and is parsed with a Gson TypeToken
		// into a list of KeyPointListItem.
		kpList = JsonMapper.jsonToList(getIntent().getExtras().get("kpList").toString(), new TypeToken<List<KeyPointListItem>>()
		{
		});
	}

	private void refreshPage()
	{
		initTitleBar();
		updateCurrentKp();
		// The save runs off the UI thread with the item that updateCurrentKp() has just changed,
		// taken here, since the pager may have moved on by the time it runs.
		final KeyPointListItem item = currentKpItem;
		mContextDelegate.execTaskInSingleThreadPool(new Runnable()
		{

			@Override
			public void run()
			{
				KeypointDetailActivity.this.saveKeypoint(item);
			}
		});
	}

	private void updateCurrentKp()
	{
		FCLog.d(this, "updateData");
		currentKpItem = getCurrentKpListItem();

		// Tested before this visit is counted: studyTimes 3 with no questions marks the item
		// grasped and the count becomes 4, while studyTimes 2 only becomes 3, so it is grasped on
		// the next visit.
		if (currentKpItem.getQuestionCount() == 0 && currentKpItem.getStudyTimes() >= 3 && currentKpItem.isGrasp() == 0)
		{
			// 已掌握
			currentKpItem.setGrasp(1);
		}

		int readTimes = currentKpItem.getStudyTimes() + 1;
		currentKpItem.setStudyTimes(readTimes);
		// The item is written back at the current pager index, the same slot it was read from.
		kpList.set(getCurrentIndex(), currentKpItem);
		mContextDelegate.sendLocalBroadcast(new ChangeFontSizeIntent());

	}

	private void saveKeypoint(KeyPointListItem item)
	{
		FCLog.d(this, "updateDb");

		updateUserKeypoint(item);
	}

	private void showGuideDialogIfNeeded()
	{
		// The stored flag is cleared before showing, so the guide appears only once.
		if (getDatasource().getPrefStore().getIfNeedShowTwoGuideDialog())
		{
			getDatasource().getPrefStore().saveIfNeedShowTwoGuideDialog(false);

			mContextDelegate.showDialog(KeypointDetailGuideDialog.class);

		}

	}

	private void initTitleBar()
	{
		FCLog.d(this, "initTitleBar");
		KeyPointListItem keyPoint = kpList.get(getCurrentIndex());
		if (UniRuntime.getInstance().isUserLogin())
		{
			// The spinner counts flags from its last entry: with 4 entries, flag 1 selects entry 2
			// and flag 0 selects entry 3.
			titleBar.spinnerView().setSelection(titleBar.getItemsCount() - 1 - keyPoint.getFlag());
		}else{
			//若未登录，隐藏标记spinnerview
			titleBar.spinnerView().setSelection(titleBar.getItemsCount() -1);
			titleBar.spinnerView().setVisibility(View.GONE);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(UIUtils.dip2pix(60), RelativeLayout.LayoutParams.MATCH_PARENT);  
		   param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);  
		}
		// Cached for refreshWrongQuestionButton, so a page refresh must have run before the button
		// is recolored, as onCreate ensures.
		wrongQuestionView = titleBar.getWrongQuestion();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Recounting on resume updates the buttons after returning from the wrong-question or
		// comments screen.
		refreshWrongQuestionButton();
		loadCommentsCount(getCurrentKpListItem().getKp_id());
	}

	private void refreshWrongQuestionButton()
	{
		// Counts the logged-in user's stored wrong questions for this subject, unit and current
		// keypoint; only the list size is used.
		int count = DbStore.getInstance().getUserWrongQuestionTable().getListWrongQuestionBySubjectIdAndUnitIdAndKpId(subjectId, chapterId, getCurrentKpListItem().getKp_id(), UserLogic.getInstance().getLoginUserId()).size();
		// Any wrong question enables the button in green; none disables it and turns it gray.
		if (count > 0)
		{
			wrongQuestionView.setClickable(true);
			wrongQuestionView.setTextColor(getResources().getColor(R.color.main_green));
			wrongQuestionView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_ic_title_bar_wrong, 0, 0);
		} else
		{
			wrongQuestionView.setClickable(false);
			wrongQuestionView.setTextColor(getResources().getColor(R.color.gray));
			wrongQuestionView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_report_wrong, 0, 0);
		}

	}

	private void increaseFontSize()
	{
		// Steps the shared font size by one and broadcasts the change so listeners can re-render.
		int fontSize = FontPlugin.getInstance().getSize();
		fontSize++;
		FontPlugin.getInstance().changeSize(fontSize);
		mContextDelegate.sendLocalBroadcast(new ChangeFontSizeIntent());
	}

	private void decreaseFontSize()
	{
		int fontSize = FontPlugin.getInstance().getSize();
		fontSize--;
		FontPlugin.getInstance().changeSize(fontSize);
		mContextDelegate.sendLocalBroadcast(new ChangeFontSizeIntent());

	}

	public KeyPointListItem getCurrentKpListItem()
	{
		// Requires kpList to be loaded and to have an entry at the pager's current index.
		return kpList.get(getCurrentIndex());
	}

	@Override
	public void onBroadcast(Intent intent)
	{
		super.onBroadcast(intent);

		// A theme change is answered with the same ChangeFontSizeIntent that follows flag and font
		// changes.
		if (intent.getAction().equals("update.theme"))
		{
			mContextDelegate.sendLocalBroadcast(new ChangeFontSizeIntent());
		}
	}

	/**
	 * This writes two records for the given page's item: the keypoint's flag, grasp state and read
	 * count, and a UserUnit marking this keypoint and unit as the user's current position.
	 */
	public void updateUserKeypoint(KeyPointListItem item)
	{
		UserKeyPoint keypoint = new UserKeyPoint();
		keypoint.setFlag(item.getFlag());
		keypoint.setIsGrasp(item.isGrasp());
		keypoint.setKpId(item.getKp_id());
		keypoint.setReadTimes(item.getStudyTimes());
		// Both callers run this on the single-thread pool, so saves are written one after another.
		KeypointLogic.getInstance().updateUserKeypoint(keypoint);

		UserUnit userUnit = new UserUnit();
		userUnit.setCurrentKpId(item.getKp_id());
		// The unit comes from the item itself, while the subject comes from the activity's
		// subjectId field.
		userUnit.setCurrentUnitId(item.getUnit_id());
		userUnit.setSubjectId(subjectId);

		FCLog.d(this, "userUnit:" + userUnit.writeJson());
		KeypointLogic.getInstance().addUserUnit(userUnit);
	}

}
