/*
 * Lists exams as checkable rows and opens the subject screen for the tapped one. On create it
 * reads the subject count from SubjectLogic, shows a guide dialog when there are no subjects and
 * the network is up, and asks for runtime permissions. Each resume requests all exams from the
 * server, merges them with the exams held by ExamLogic in `examsById`, and sets the merged list as
 * the adapter items. Back reads the subject count again off the UI thread and, when it is zero,
 * calls killAllActivity before finishing. The pending request is cancelled by `TAG` in onDestroy.
 */
package com.lannelix.fashuobao.activity.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.ui.EmptyView;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseListActivity;
import com.lannelix.fashuobao.api.GetAllExamApi;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.Exam;
import com.lannelix.fashuobao.data.home.Subject;
import com.lannelix.fashuobao.fragment.dialog.SubjectGuideDialog;
import com.lannelix.fashuobao.logic.ExamLogic;
import com.lannelix.fashuobao.logic.SubjectLogic;
import com.lannelix.fashuobao.ui.SectionItemTextCell;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.NetworkUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class ExamManagerActivity extends BaseListActivity<Exam>{
    /**
     * Passed to the permission settings screen so that onActivityResult can tell when the user
     * comes back from it.
     */
    public final static int REQUEST_CODE_SETTING = 2000;
	private final static String TAG = "ExamManagerActivity";

	@ViewId(R.id.titleBar)
	private BackBar titleBar;
	@ViewId(R.id.empty_view)
    private EmptyView emptyView;

    /**
     * Holds the list most recently given to setItems; initExams builds a new one on every refresh.
     */
    private List<Exam> exams;
	/**
	 * Read from SubjectLogic in onCreate, onRestart and onBackPressed; zero shows the guide
	 * dialog, shows the restart toast and closes every activity on back.
	 */
	private int subjectCount = 0;
	/**
	 * Keyed by exam id, so the same exam from the server and from local storage becomes one entry,
	 * and the later put wins. It keeps keys sorted, so valueAt order is ascending id: ids 7 then 2
	 * come out as 2, 7.
	 */
	private SparseArray<Exam> examsById = new SparseArray<Exam>();

	// 相机，定位，文件读写
	public static final String[] mPermissionArray = new String[] { "android.permission.CAMERA",
			"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle(R.string.select_subject);
		listview.setDivider(null);
		subjectCount = SubjectLogic.getInstance().getSubjectCount();
		// The guide only helps when subjects can be downloaded, so it is skipped offline.
		if(subjectCount == 0 && NetworkUtils.isNetworkAvailable()){
			showSubjectGuide();
		}
		//检查App权限
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
			requestPermissions(mPermissionArray);
		}
	}

	/**
	 * 获取权限
	 * @param needPermissions 要获取的权限
	 */
	private void requestPermissions(String... needPermissions) {
		AndPermission.with(this)
				.runtime()
				.permission(needPermissions)
				.onGranted(permissions -> {
					// Only logs; nothing on this screen waits for the grant.
					logPermissionGranted(permissions);
				})
				.onDenied(permissions -> {
					//当没有获取到且点了不再提醒，弹出dialog引导用户去设置界面获取权限
					showPermissionSettingDialog(needPermissions, permissions);
				})
				.start();
	}

	private static void logPermissionGranted(List<String> permissions) {
		FCLog.w("permissions","已经获取权限");
	}

	/**
	 * 弹出获取权限dialog
	 * @param needPermissions 检查权限
	 */
	private void showPermissionSettingDialog(String[] needPermissions, List<String> permissions) {
		// The dialog appears only when a permission was denied with "don't ask again"; after a
		// plain denial nothing is shown and the request runs again on the next onCreate.
		if (AndPermission.hasAlwaysDeniedPermission(ExamManagerActivity.this, needPermissions)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.get_permission_to_setting)
					.setMessage(R.string.to_setting_tips)
					.setPositiveButton(R.string.ok,
							this::openAppSettings)
					.create()
					.show();
		}
	}

	/**
	 * 打开app权限设置界面
	 */
	private void openAppSettings(DialogInterface dialog, int which) {
		// Opens the system permission settings; returning there reaches onActivityResult with
		// REQUEST_CODE_SETTING.
		AndPermission.with(this)
				.runtime()
				.setting()
				.execute(REQUEST_CODE_SETTING);
	}

	private void showSubjectGuide() {
		// Shows the dialog through UniRuntime 1000 ms later instead of from inside onCreate.
		UniRuntime.getInstance().postRunnableDelayed(new Runnable() {
			@Override
			public void run() {
				mContextDelegate.showDialog(SubjectGuideDialog.class);
			}
		}, 1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the user comes back online with still no subjects, a toast prompts them to start.
		if(NetworkUtils.isNetworkAvailable()){
			subjectCount = SubjectLogic.getInstance().getSubjectCount();
			Log.i("jun_tag", "jun_tag " + " onBackpressed onRestart() : "
					+ subjectCount);
			if(subjectCount == 0){
				UIUtils.toast(getActivity(), getString(R.string.start_user_fsb));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Whenever updateEmptyView returns true, the exam list is requested again on every resume.
		if(updateEmptyView()){
			loadExams();
		}
	}

	private boolean updateEmptyView() {
		// The list shows when there is network or at least one stored subject; only offline with
		// no subjects does the empty tip show in its place.
		if (NetworkUtils.isNetworkAvailable()
				|| subjectCount != 0) {
			emptyView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			return true;
		}else{
			emptyView.renderTip("无网络、无已下载科目！", "", R.drawable.ic_no_subject_android_network);
			emptyView.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			return true;
		}
	}

    private void loadExams() {
        // Tagged with TAG so onDestroy can cancel it.
        getRequestManager().call(
                new GetAllExamApi(new Response.Listener<Exam[]>() {
                    @Override
                    public void onResponse(Exam[] result) {
                        onExamsLoaded(result);
                    }

                    private void onExamsLoaded(Exam[] result) {
                        // A null body changes nothing and skips the refresh.
                        if (result == null) {
                            return;
                        }
                        for (Exam exam : result) {
                            examsById.put(exam.getExam_id(), exam);
                        }
                        // Server exams go into examsById before initExams adds the local ones, so
                        // a local exam with the same id replaces the server copy.
                        refreshExamList();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FCLog.e(this, error.toString());
                        // On failure the list is still built from local exams plus any server
                        // exams merged earlier.
                        refreshExamList();
                    }
                }, getActivity()), TAG);
    }

    private void refreshExamList() {
        // ExamLogic is read on the single-thread pool, and setItems is posted back through
        // UniRuntime so that it does not run on the pool thread.
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
			@Override
			public void run() {
				final List<Exam> examList = getExamLogic().getExams();
				UniRuntime.getInstance().postRunnable(new Runnable() {
					@Override
					public void run() {
						setItems(initExams(examList));
					}
				});
			}
        });

    }

	/**
	 * Merges the local exams into examsById and returns every entry in id order. Example: server
	 * ids {5, 3}, local ids {3, 9} give [3 (local copy), 5, 9].
	 */
	private List<Exam> initExams(List<Exam> examList) {
		exams = new ArrayList<Exam>();
		for(Exam exam : examList){
			examsById.put(exam.getExam_id(), exam);
		}
		for(int i = 0; i < examsById.size(); i++){
            exams.add(examsById.valueAt(i));
		}

        return exams;
	}

    private ExamLogic getExamLogic() {
		return ExamLogic.getInstace();
	}

    @Override
	protected FCListAdapter<Exam> getAdapter() {
		return new ExamAdapter(getActivity());
	}

	@Override
	public void onBackPressed() {
		// The count is read on the pool and the decision is posted back through UniRuntime, so
		// finish happens after the read.
		mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
			
			@Override
			public void run() {
				subjectCount = SubjectLogic.getInstance().getSubjectCount();
				UniRuntime.getInstance().postRunnable(new Runnable() {
					
					@Override
					public void run() {
						Log.i("jun_tag", "jun_tag exam manager activity back pressed");
						// With no subjects, every activity is closed so back does not return to a
						// screen that needs a subject.
						if (subjectCount < 1) {
							ActivityUtils.killAllActivity();
						}
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a GetAllExamApi response from arriving after the activity is gone.
		getRequestManager().cancel(TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a NEED_REFRESH result from a child screen on to this activity's caller.
		if (resultCode == StatisticConst.NEED_REFRESH){
			setResult(resultCode);
		}

		//从权限设置界面返回
		if(requestCode == REQUEST_CODE_SETTING){
			FCLog.w("setting","2000");
		}
	}

	/**
	 * Builds one SectionItemTextCell per exam, ticked when the exam is downloaded, and opens
	 * SubjectManagerActivity when a row is tapped.
	 */
	static class ExamAdapter extends FCListAdapter<Exam> {
		private Context context;

		public ExamAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected int getReuseId() {
			return R.id.manager_subject_item;
		}

		@Override
		protected View newView(LayoutInflater layoutInflater, View itemView,
				ViewGroup parentView) {
			return new SectionItemTextCell(context);
		}

		@Override
		protected void bindView(int postion, View itemView) {
			final Exam exam = getItem(postion);
			SectionItemTextCell cell = (SectionItemTextCell) itemView;			
			// Any getIsDownload() value above zero counts as downloaded.
			if (exam.getIsDownload() > 0) {
				cell.setChecked(true);
			} else {
				cell.setChecked(false);
			}
			cell.getLableView().setText(exam.getExam_name());
			cell.getImgLeft().setImageResource(R.drawable.selector_ic_subject);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// The exam is handed on as a JSON string; openSubjectManager parses it back to
					// read the id.
					openSubjectManager(context, exam.writeJson());
				}
			});
		}

		/**
		 * Puts the JSON under "exam" in the bundle, parses it to get the exam id, and looks up
		 * local subjects for that id. It starts SubjectManagerActivity for a result with request
		 * code 0, which needs `context` to be an Activity.
		 */
		public void openSubjectManager(Context context, String exam) {
			Bundle bundle = new Bundle();
			bundle.putString("exam", exam);
			Exam selectedExam = null;
			try {
				selectedExam = JsonMapper.parseJsonObject(exam, Exam.class);
			} catch (JsonException e) {
				FCLog.e(this, e);
			}
			List<Subject> subjects = SubjectLogic.getInstance()
					.getSubjectsByExamId(selectedExam.getExam_id());
			// Opens only when subjects can be fetched (network) or already exist locally;
			// otherwise it shows a toast.
			if (NetworkUtils.isNetworkAvailable() || subjects.size() > 0) {
				ActivityUtils.startActivityForResult((Activity) context,
						SubjectManagerActivity.class, bundle, 0);
			} else {
				UIUtils.toast("暂无科目");
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_list;
	}
	
}
