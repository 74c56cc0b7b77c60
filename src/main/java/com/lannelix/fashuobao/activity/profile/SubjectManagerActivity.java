/*
 * Lets the user pick, download, enter or delete the subjects of one exam, passed in as JSON. On
 * create it parses the exam and asks the server for that exam's subjects. It then merges them by
 * id with the subjects stored locally and shows them in a list, with a pay-all footer unless
 * PrefStore already holds this exam's id. Tapping a subject that is not downloaded opens a
 * download dialog, and its button click arrives as a local broadcast. That click starts a zip task
 * on the shared OfflineManager, whose callbacks drive the progress and unzip dialogs and finally
 * mark the subject downloaded in storage. The selected subject and position are recorded when a
 * download or delete dialog opens and read back when its result arrives, so only one such
 * operation is tracked at a time.
 */
package com.lannelix.fashuobao.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseListActivity;
import com.lannelix.fashuobao.api.GetSubjectByExamIdApi;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.Exam;
import com.lannelix.fashuobao.data.OfflineItem;
import com.lannelix.fashuobao.data.home.Subject;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.fragment.dialog.DeletingDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.DownloadDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.PayAllDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.logic.ExamLogic;
import com.lannelix.fashuobao.logic.SubjectLogic;
import com.lannelix.fashuobao.offline.OfflineCallback;
import com.lannelix.fashuobao.offline.OfflineManager;
import com.lannelix.fashuobao.offline.OfflineTask;
import com.lannelix.fashuobao.offline.download.DownloadException;
import com.lannelix.fashuobao.ui.SubjectItemCell;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.OfflineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SubjectManagerActivity extends BaseListActivity<Subject>
{
    private static final String TAG = "SubjectManagerActivity";
    static final int STATE_NOT_DOWNLOADED = 0;
    static final int STATE_WAITING = 1;
    static final int STATE_DOWNLOADING = 2;
    static final int STATE_DOWNLOADED = 3;
    private static final int ITEM_HEIGHT = UIUtils.dip2pix(80);
    OfflineManager offlineManager = OfflineManager.getInstance();
    private Exam exam;
    private ArrayList<Subject> subjects;
    private DownloadDialogFragment downloadDialog;
    private Subject selectedSubject;
    private int selectedPosition;
    private DeletingDialogFragment deletingDialog;
    private Message message = null;
    private CheckedTextView editButton = null;
    private boolean pendingFlag = false;
    /**
     * Set when a bound row shows a downloaded subject and cleared when a whole bind pass finds
     * none; together with unDownloadCount it decides whether the edit button stays visible.
     */
    private boolean hasDownloaded = false;
    /**
     * Counts rows bound as not downloaded; it is reset to zero right before each full rebind so
     * that it can be compared with getCount() for that pass.
     */
    private int unDownloadCount = 0;
    private ImageView payAllView;

    /**
     * Shown by deleteSubjectData while a subject's stored data is removed on a background thread.
     */
    public static class DeletingProgressDialog extends ProgressDialogFragment
    {

        @Override
        protected String getMessage()
        {
            return "正在删除数据";
        }

    }

    /**
     * Shown from offlineProcessStart until the processing succeeds or the task is interrupted.
     */
    public static class ProcessProgressDialog extends ProgressDialogFragment
    {

        @Override
        protected String getMessage()
        {
            return "正在解压数据";
        }

    }

    @ViewId(R.id.titleBar)
    private BackBar titleBar;

    /**
     * Server results are put in first and local rows are put in afterwards under the same ids, so
     * a stored copy, with its download flag, replaces the server copy; SparseArray keeps keys
     * sorted, so the list is in ascending subject id order.
     */
    private SparseArray<Subject> subjectsById = new SparseArray<Subject>();
    
    /**
     * The exam must be parsed before doGetSubject reads its id, and the edit button must be set up
     * before loadSubjects changes its visibility; the window flag keeps the screen on while this
     * activity is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.select_subject);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initEditButton();
        loadExam(savedInstanceState);
        doGetSubject();
    }

    /**
     * Reuses the title bar's right view as a checkable edit toggle, hidden until loaded subjects
     * show there is something to edit.
     */
    private void initEditButton()
    {
        editButton = (CheckedTextView)titleBar.rightView();
        editButton.setVisibility(View.GONE);
        editButton.setPadding(0, 0, UIUtils.dip2pix(10), 0);
        editButton.setText("编辑");
        editButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Flipping the check puts the adapter in or out of edit mode, where downloaded
                // rows show a delete button and row taps are blocked; unDownloadCount is cleared
                // so the following rebind counts from zero.
                editButton.setChecked(!editButton.isChecked());
                if (editButton.isChecked())
                {
                    editButton.setText("完成");
                    ((SubjectListAdapter) adapter).setEditMode(true);
                }
                else
                {
                    editButton.setText("编辑");
                    ((SubjectListAdapter) adapter).setEditMode(false);
                }
                unDownloadCount = 0;
                adapter.notifyDataSetChanged();
            }
        });
    }
    
    @Override
    public void applyTheme()
    {
        super.applyTheme();
        listview.setDivider(null);
        getThemePlugin().applyTextColor((CheckedTextView)titleBar.rightView(), R.drawable.selector_title_text_color);
    }

    private void loadExam(Bundle savedInstanceState)
    {
        try
        {
            // The exam comes only from the "exam" intent extra; savedInstanceState is not read.
            exam = JsonMapper.parseJsonObject(getIntent().getExtras().getString("exam"), Exam.class);
        }
        catch (JsonException e)
        {
            FCLog.e(this, e);
        }
        FCLog.d(this, "exam" + exam.writeJson());
    }

    /**
     * Successful results are stored in subjectsById before loadSubjects adds local data; on a null
     * body nothing more happens, while on an error only locally stored subjects are shown. The
     * request is tagged with TAG so onDestroy can cancel it.
     */
    public void doGetSubject()
    {
        getRequestManager().call(new GetSubjectByExamIdApi(exam.getExam_id(), new Response.Listener<Subject[]>()

        {

            @Override
            public void onResponse(Subject[] subjectsArray)
            {
                if (subjectsArray == null)
                {
                    return;
                }
                for (Subject subject : subjectsArray)
                {
                    subjectsById.put(subject.getSubjectId(), subject);
                }
                loadSubjects();
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                loadSubjects();
            }
        }, getActivity()), TAG);
    }

    private SubjectLogic getSubjectLogic()
    {
        return SubjectLogic.getInstance();
    }

    private void loadSubjects()
    {
        // Stored subjects are read on a single-thread pool, and the list and views are only
        // touched inside the runnable posted back through UniRuntime.
        mContextDelegate.execTaskInSingleThreadPool(new Runnable()
        {

            @Override
            public void run()
            {
                final List<Subject> subjectList = getSubjectLogic().getSubjectsByExamId(exam.getExam_id());
                UniRuntime.getInstance().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        subjects = new ArrayList<Subject>();
                        for (Subject subject : subjectList)
                        {
                            subjectsById.put(subject.getSubjectId(), subject);
                        }
                        // Visibility here depends on the locally stored subjects only, not on the
                        // server results merged above.
                        if (subjectList.size() > 0)
                        {
                            editButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            editButton.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < subjectsById.size(); i++)
                        {
                            subjects.add(subjectsById.valueAt(i));
                        }
                        setItems(subjects);
                        // A new footer image is built on each load; when the exam id equals the
                        // one PrefStore returns from getSubjectExamId, no footer is added and a
                        // toast is shown instead.
                        payAllView = new ImageView(SubjectManagerActivity.this);
                        payAllView.setImageResource(R.drawable.pay_all_subject);
                        payAllView.setScaleType(ImageView.ScaleType.FIT_XY);
                        payAllView.setPadding(20, 20, 20, 0);
                        if (exam.getExam_id() == PrefStore.getInstance().getSubjectExamId()) {
                            removeFooterView(payAllView);
                            adapter.notifyDataSetChanged();
                            UIUtils.toast(getString(R.string.all_subject_already_pay));
                        } else {
                            addFooterView(payAllView);
                            payAllView.setOnClickListener((view) -> onPayAllClicked(view));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // Logged-in users get the pay-all dialog with the exam id as a string and the
                    // current list; others are sent to login for a result with
                    // PAY_ALL_SUBJECT_REQUEST_CODE.
                    private void onPayAllClicked(View view) {
                        if (UniRuntime.getInstance().isUserLogin()) {
                            mContextDelegate.showDialog(PayAllDialogFragment.class, PayAllDialogFragment.setCategoryCode(String.valueOf(exam.getExam_id()), subjects));

                        } else {
                            UIUtils.toast(getString(R.string.to_login));
                            Intent intent = new Intent(SubjectManagerActivity.this, LoginActivity.class);
                            startActivityForResult(intent, StatisticConst.PAY_ALL_SUBJECT_REQUEST_CODE);
                        }
                    }
                });
            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the stored exam id on each resume, for example after returning from the login
        // screen started by the footer, and drops the footer once it matches.
        if (exam.getExam_id() == PrefStore.getInstance().getSubjectExamId()) {
            removeFooterView(payAllView);
            adapter.notifyDataSetChanged();
            UIUtils.toast(getString(R.string.all_subject_already_pay));
        }
    }

    @Override
    protected FCListAdapter<Subject> getAdapter()
    {
        return new SubjectListAdapter(getActivity());
    }

    /**
     * Binds subjects to SubjectItemCell rows and reads and updates the activity's edit button,
     * hasDownloaded and unDownloadCount while binding.
     */
    class SubjectListAdapter extends FCListAdapter<Subject>
    {

        private boolean editMode;
        private Context appContext;
        
        public SubjectListAdapter(Context contex)
        {
            super(contex);
            this.appContext = contex;
        }

        public void setEditMode(boolean editMode)
        {
            this.editMode = editMode;
        }

        @Override
        protected void bindView(final int position, View view)
        {
            SubjectItemCell cell = (SubjectItemCell)view;
            final Subject subject = getItem(position);
            cell.getLableView().setText(subject.getSubjectName());
            // The delete listener is attached on every bind, but the button is visible only for
            // downloaded rows in edit mode; it passes state 0 to the dialog.
            cell.getDeleteBtn().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDeleteDialog(subject,0,position);
                }
            });
            
            if (subject.getIsDownload() > 0)
            {
                cell.setChecked(true);
                if (editMode)
                {
                    cell.getDeleteBtn().setVisibility(View.VISIBLE);
                }
                else
                {
                    cell.getDeleteBtn().setVisibility(View.GONE);
                }
                
                // Only the first downloaded row seen reveals the edit button, because
                // hasDownloaded is then set.
                if (!hasDownloaded)
                {
                    editButton.setVisibility(View.VISIBLE);
                    hasDownloaded = true;
                }
            }
            else
            {
                cell.setChecked(false);
                cell.getDeleteBtn().setVisibility(View.GONE);
                unDownloadCount++;
            }
            
            if (unDownloadCount == getCount() && !editMode && hasDownloaded)
            {
                editButton.setVisibility(View.GONE);
                hasDownloaded = false;
                setEditMode(false);
            }
            Log.i("debug_tag", "debug_tag unDownloadFlag: " + unDownloadCount);
            
            // Outside edit mode, a row whose getIsDownload() is 0 opens the download dialog and
            // any other row enters the subject; in edit mode a tap only shows a toast.
            if (!editMode)
            {
                cell.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (subject.getIsDownload() == 0)
                        {
                            showDownloadDialog(subject, position);
                        }
                        else
                        {
                            enterSubject(subject);
                        }
                    }
                });
            }
            else
            {
                cell.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Toast.makeText(appContext, "请先点击完成", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        
        /**
         * Saves the subject as current, sends a kill intent for "all", opens the home screen and
         * finishes this activity.
         */
        protected void enterSubject(Subject subject)
        {
            UIUtils.toast("进入" + subject.getSubjectName());
            DataSource.getInstance().getPrefStore().saveCurrentSubjectId(subject.getSubjectId());
            mContextDelegate.sendLocalBroadcast(new KillActivityIntent("all"));
            ActivityUtils.toHomeActivity(context);
            finish();
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent)
        {
            // The left icon uses a selector drawable, so the checked state set in bindView picks
            // how it is drawn.
            SubjectItemCell cell = new SubjectItemCell(context);
            cell.getImgLeft().setImageResource(R.drawable.selector_select_subject);
            return cell;
        }

        @Override
        protected int getReuseId()
        {
            return R.id.manager_subject_item;
        }

    }

    /**
     * Builds a zip OfflineItem from the subject's download URL and pack size, and that size is
     * later the divisor for progress. The manager is a shared instance, so its tasks and callbacks
     * are cleared first; this leaves only this subject queued and only this activity's callback
     * receiving events.
     */
    private void startOfflineDownload(Subject subject)
    {
        OfflineItem item = new OfflineItem();
        item.setSubject(subject);
        item.setCourseId(subject.getSubjectId());
        item.setType("zip");
        item.setSize(subject.getPackSize());
        item.setUrl(subject.getDownloadUrl());
        item.setFileName(OfflineUtils.offlineFileName(subject.getDownloadUrl()));
        item.setVersion(1);
        OfflineTask task = new OfflineTask(item);
        OfflineManager offlineManager = OfflineManager.getInstance();
        offlineManager.clearAllTasks();
        offlineManager.addTask(task);
        offlineManager.removeAllCallbacks();
        offlineManager.addCallback(offlineCallback);
        offlineManager.start();
    }

    /**
     * Receives events for the task started by startOfflineDownload and updates the download and
     * process dialogs.
     */
    OfflineCallback offlineCallback = new OfflineCallback()
    {
        @Override
        public void offlineDownloadProgress(OfflineTask task, long currentSize)
        {
            FCLog.d(this, "currentSize:" + currentSize);
            Log.i("debug_tag", "debug_tag offlineDownloadProgress");
            // The percentage is computed in long arithmetic before the int cast; for example,
            // 2,500,000 of 10,000,000 bytes gives 25.
            downloadDialog.updateProgress((int) (currentSize * 100 / task.getItem().getSize()));
        }

        @Override
        public void offlineDownloadStart(OfflineTask task)
        {
            FCLog.d(this, "offlineDownloadStart:");
            Log.i("debug_tag", "debug_tag offlineDownloadStart");
        }

        @Override
        public void offlineDownloadSuccess(OfflineTask task)
        {
            FCLog.d(this, "offlineDownloadSuccess:");
            Log.i("debug_tag", "debug_tag offlineDownloadSuccess");
            downloadDialog.updateProgress(100);
            // The dialog is removed only if it is still attached under the tag used by
            // showDownloadDialog; commitAllowingStateLoss lets the removal go through even after
            // the activity's state has been saved.
            if (getSupportFragmentManager().findFragmentByTag(DownloadDialogFragment.class.getSimpleName()) != null)
            {
                getSupportFragmentManager().beginTransaction().remove(downloadDialog).commitAllowingStateLoss();
            }
        }

        @Override
        public void offlineInterrupt(OfflineTask task, Exception e)
        {
            FCLog.e(this, "offlineInterrupt:" + e);
            // Only network errors get a toast, but every interruption clears both the process
            // dialog and the download dialog.
            if (e instanceof DownloadException.DownloadNetWorkErrorException)
            {
                UIUtils.toast("网络错误");
            }
            dismissProcessDialog();
            if (getSupportFragmentManager().findFragmentByTag(DownloadDialogFragment.class.getSimpleName()) != null)
            {
                getSupportFragmentManager().beginTransaction().remove(downloadDialog).commitAllowingStateLoss();
            }
        }

        @Override
        public void offlineProcessStart(OfflineTask task)
        {
            FCLog.d(this, "offlineProcessStart:");
            showProcessDialog();
        }

        @Override
        public void offlineProcessSuccess(OfflineTask task)
        {
            FCLog.d(this, "offlineProcessSuccess:" + task.getItem().getSubject().writeJson());
            onSubjectDownloaded(task.getItem().getSubject());
        }
    };

    /**
     * Marks the subject downloaded, stores it and the exam, and reads all stored subject ids on
     * the background pool. Then, on the UI thread, it updates the row, hands the ids to the app's
     * setTags, closes the process dialog and sets NEED_REFRESH as the result.
     */
    private void onSubjectDownloaded(final Subject subject)
    {
        FCLog.d(this, "addSubjectToDb:" + subject.writeJson());
        mContextDelegate.execTaskInSingleThreadPool(new Runnable()
        {
            @Override
            public void run()
            {
                subject.setIsDownload(1);
                SubjectLogic.getInstance().setSubject(subject);
                ExamLogic.getInstace().setExam(exam);
                final Set<String> tags = SubjectLogic.getInstance().getSubjectIds();
                UniRuntime.getInstance().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshItem(subject);
                        getApp().setTags(tags);
                        dismissProcessDialog();
                        setResult(StatisticConst.NEED_REFRESH);
                        Log.i("debug_tag", "debug_tag dismissProcessProgressDialog");
                    }
                });
            }
        });
    }

    private void refreshItem(Subject subject)
    {
        // Replaces the row at the recorded position, so the selection must still point at the
        // subject being updated.
        adapter.setItem(getSelectedPosition(), subject);
        unDownloadCount = 0;
        adapter.notifyDataSetChanged();
    }

    private void setSelection(Subject subject, int position)
    {
        selectedSubject = subject;
        selectedPosition = position;
    }

    private int getSelectedPosition()
    {
        return selectedPosition;
    }

    private Subject getSelectedSubject()
    {
        return selectedSubject;
    }

    private void showDownloadDialog(Subject subject, int position)
    {
        // The selection is recorded here and read back by onBroadcast, the callbacks and
        // refreshItem.
        setSelection(subject, position);
        FCLog.d(this, subject.writeJson());
        downloadDialog = new DownloadDialogFragment();
        downloadDialog.setArguments(DownloadDialogFragment.newBundle(subject.getSubjectName(), subject.getPackSize()));
        // The tag is the class's simple name, which the success and interrupt callbacks later look
        // up.
        getSupportFragmentManager().beginTransaction().add(downloadDialog, DownloadDialogFragment.class.getSimpleName())
                .commit();
    }

    private void showDeleteDialog(Subject subject, int state, int position)
    {
        setSelection(subject, position);
        FCLog.d(this, subject.writeJson());
        deletingDialog = new DeletingDialogFragment();
        // The subject id placed in these arguments is read back in onBroadcast to choose what to
        // delete.
        deletingDialog.setArguments(DeletingDialogFragment.newBundle(subject.getSubjectName(),subject.getSubjectId(),state));
        getSupportFragmentManager().beginTransaction()
                .add(deletingDialog, DeletingDialogFragment.class.getSimpleName()).commit();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig()
    {
        // Subscribes this activity to the dialog-button broadcasts handled in onBroadcast.
        return super.onCreateBroadcastConfig().addConfig("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent)
    {
        super.onBroadcast(intent);
        String action = intent.getAction();
        if (action.equals("DIALOG_BUTTON_CLICKED"))
        {
            DialogButtonClickIntent clickIntent = new DialogButtonClickIntent(intent);
            // A click matches only the most recently created dialog of each kind; a match on the
            // download dialog is checked first, and either match returns at once.
            if (downloadDialog != null && clickIntent.match(downloadDialog, DownloadDialogFragment.class))
            {
                startOfflineDownload(getSelectedSubject());
                return;
            }
            if (deletingDialog != null && clickIntent.match(deletingDialog, DeletingDialogFragment.class))
            {
                deleteSubjectData(clickIntent.getArguments().getInt("subjectId"));
                return;
            }
        }
    }

    /**
     * Shows a progress dialog, deletes on the background pool and reads the remaining ids. If the
     * deleted subject was the current one and others remain, the first id from the set's iterator
     * becomes current. Back on the UI thread it closes the dialog, resets the selected row,
     * updates the tags and sets NEED_REFRESH.
     */
    private void deleteSubjectData(final int subjectId)
    {
        mContextDelegate.showDialog(DeletingProgressDialog.class);
        mContextDelegate.execTaskInSingleThreadPool(new Runnable()
        {
            @Override
            public void run()
            {
                getSubjectLogic().deleteAllData(subjectId);
                final Set<String> subjectIds = SubjectLogic.getInstance().getSubjectIds();
                if (subjectId == DataSource.getInstance().getPrefStore().getCurrentSubjectId() && subjectIds.size() > 0)
                {
                    DataSource.getInstance().getPrefStore().saveCurrentSubjectId(Integer.parseInt(subjectIds.toArray()[0].toString()));
                }
                UniRuntime.getInstance().postRunnable(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (mContextDelegate.isDialogShowing(DeletingProgressDialog.class))
                        {
                            mContextDelegate.dismissDialog(DeletingProgressDialog.class);
                        }
                        refreshItem(markSelectedNotDownloaded());
                        getApp().setTags(subjectIds);
                        setResult(StatisticConst.NEED_REFRESH);
                    }
                });
            }
        });
    }

    /**
     * Clears the download flag on the recorded subject itself and returns it, so refreshItem puts
     * that same object back into the row.
     */
    private Subject markSelectedNotDownloaded()
    {
        getSelectedSubject().setIsDownload(0);
        return getSelectedSubject();
    }
    
    private void showProcessDialog()
    {
        // Download callbacks can arrive after the activity is destroyed, so the dialog is shown
        // only while it is still alive.
        if (!mContextDelegate.isActivityDestroyed())
        {
            mContextDelegate.showDialog(ProcessProgressDialog.class);
        }
    }
    
    private void dismissProcessDialog()
    {
        // Checking first lets this run from the interrupt and success paths whether or not the
        // dialog was shown.
        if (mContextDelegate.isDialogShowing(ProcessProgressDialog.class))
        {
            mContextDelegate.dismissDialog(ProcessProgressDialog.class);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the pending subject request by TAG; the offline manager is not touched here.
        getRequestManager().cancel(TAG);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_list;
    }
}
