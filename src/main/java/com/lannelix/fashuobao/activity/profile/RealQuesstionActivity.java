/*
 * Shows the user's exam papers in an expandable list, one group per paper type (0 or 1), with
 * every group expanded and group clicks consumed so groups cannot be collapsed. loadPapers shows a
 * progress dialog and reads the papers on the single-thread pool. It builds the position-to-type
 * and type-to-papers maps there, then posts to the UI thread to swap them in, dismiss the dialog
 * and expand the groups. Tapping a paper with status 2 shows PaperAlertDialogFragment; its button
 * broadcast opens QuestionActivity, and its cancel broadcast opens ReportActivity. Any other
 * status opens QuestionActivity directly. Each return from a started activity sets a NEED_REFRESH
 * result and reloads the papers.
 */
package com.lannelix.fashuobao.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.ResultActivity;
import com.lannelix.fashuobao.activity.question.QuestionActivity;
import com.lannelix.fashuobao.activity.question.ReportActivity;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.question.UserPaper;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.fragment.dialog.PaperAlertDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.logic.question.PaperLogic;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.ui.paper.PaperGroupView;
import com.lannelix.fashuobao.ui.paper.PaperItemCell;
import com.lannelix.fashuobao.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealQuesstionActivity extends ResultActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    @ViewId(R.id.titleBar)
    private BackBar titleBar;
    @ViewId(R.id.expand_listview)
    private ExpandableListView expandListView;
    private PaperExpandableAdapter adapter;
    /**
     * Set on every child click and read later by onBroadcast when the paper dialog answers.
     */
    private UserPaper selectedPaper;
    private PaperAlertDialogFragment paperDialog;
    /**
     * groupTypes maps group position to paper type, and paperGroups maps paper type to its papers.
     * loadPapers builds new ones on a worker thread and swaps them in on the UI thread, where the
     * adapter reads them.
     */
    private HashMap<Integer, Integer> groupTypes = new HashMap<Integer, Integer>();
    private HashMap<Integer, List<UserPaper>> paperGroups = new HashMap<Integer, List<UserPaper>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initList();
        loadPapers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_quesstion;
    }

    private void initList() {
        adapter = new PaperExpandableAdapter();
        // The maps start empty, so the list shows no groups until the first load swaps them in.
        expandListView.setAdapter(adapter);
        expandListView.setOnGroupClickListener(this);
        expandListView.setOnChildClickListener(this);
    }

    private void loadPapers() {
        // The dialog is shown on the UI thread before the task is queued, and the posted runnable
        // below dismisses it.
        mContextDelegate.showDialog(LoadingPaperDialogFragment.class);
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

            @Override
            public void run() {
                final List<UserPaper> totalList = PaperLogic.getInstance().getListUserPaper();
                // New maps are built on every load, including the reload after returning from a
                // paper; the adapter keeps the shown ones until the swap below.
                final HashMap<Integer, Integer> groupTypes = new HashMap<Integer, Integer>();
                final HashMap<Integer, List<UserPaper>> paperGroups = new HashMap<Integer, List<UserPaper>>();
                // The groups come from the per-type counts in preferences, not from totalList.
                // Example: realCount 5 and simulationCount 0 give {0:0}, which is one group of
                // type 0. Both non-zero give {0:0, 1:1}, and both zero give no groups.
                int realCount = DataSource.getInstance().getPrefStore().getPaperCount(0);
                int simulationCount = DataSource.getInstance().getPrefStore().getPaperCount(1);
                // group position -> paper type; only types that have papers get a group
                if (realCount == 0 || simulationCount == 0) {
                    if (realCount == 0 && simulationCount != 0) {
                        groupTypes.put(0, 1);
                    } else if (realCount != 0 && simulationCount == 0) {
                        groupTypes.put(0, 0);
                    }
                } else {
                    groupTypes.put(0, 0);
                    groupTypes.put(1, 1);
                }
                // Each group's list is totalList filtered by that group's type and stored under
                // the type. A type with a count but no matching papers gets an empty list.
                for (Map.Entry<Integer, Integer> entry : groupTypes.entrySet()) {
                    Log.d("test", entry.getKey() + "=" + entry.getValue());
                    List<UserPaper> papersOfType = new ArrayList<UserPaper>();
                    for (UserPaper paper : totalList) {
                        if (paper.getType() == entry.getValue()) {
                            papersOfType.add(paper);
                        }
                    }
                    paperGroups.put(entry.getValue(), papersOfType);
                }
                // Both fields change together on the UI thread, so the adapter never reads a map
                // that is still being filled.
                UniRuntime.getInstance().postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        mContextDelegate.dismissDialog(LoadingPaperDialogFragment.class);
                        RealQuesstionActivity.this.groupTypes = groupTypes;
                        RealQuesstionActivity.this.paperGroups = paperGroups;
                        adapter.notifyDataSetChanged();
                        // The groups are expanded after notifyDataSetChanged, so the loop uses the
                        // new group count.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            expandListView.expandGroup(i);
                        }
                    }
                });
            }
        });
    }

    /**
     * Referenced by class in both showDialog and dismissDialog, so both calls refer to the same
     * dialog. Its text comes from R.string.loading_paper.
     */
    public static class LoadingPaperDialogFragment extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getResources().getString(R.string.loading_paper);
        }
    }

    private void initTitle() {
        // The title is the "real_quesstion_title" extra of the starting intent.
        titleBar.setTitle(getIntent().getStringExtra("real_quesstion_title"));
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so groups expanded after a load stay open.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        FCLog.d(this, "groupPosition:" + groupPosition + " childPosition:" + childPosition);
        // Follows the same position-to-type-to-list path as the adapter.
        UserPaper paper = paperGroups.get(groupTypes.get(groupPosition)).get(childPosition);
        selectedPaper = paper;
        // Status 2 is the one that getChildView renders with a score. The dialog shows the paper
        // name and its test count, and the user's choice comes back through onBroadcast.
        if (paper.getStatus() == 2) {
            paperDialog = mContextDelegate.showDialog(PaperAlertDialogFragment.class,
                    PaperAlertDialogFragment.newBundle("", paper.getName() + "\t\t已测试：" + paper.getTestTime() + "次"));
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("subjectId", DataSource.getInstance().getPrefStore().getCurrentSubjectId());
            bundle.putInt("paperId", paper.getId());
            bundle.putInt("exerciseType", StatisticConst.EXERCISE_TYPE_PAPER);
            bundle.putString("title", paper.getName());
            // Request code 0; onActivityResult ignores the code and reloads in every case.
            ActivityUtils.startActivityForResultNeedLogin(getActivity(), QuestionActivity.class, bundle, 0);
        }
        return false;
    }

    private class PaperExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // One group per entry in groupTypes, so a count of 0 gives no groups.
            return groupTypes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return paperGroups.get(groupTypes.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTypes.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return paperGroups.get(groupTypes.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are constant because hasStableIds is false.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new PaperGroupView(getActivity());
            }
            String type = "";
            // Maps the group's type to its label. The number after "*" is the stored count for
            // that type, which may differ from the group's child count.
            switch (groupTypes.get(groupPosition)) {
                case 0:
                    type = "历年真题";
                    break;
                case 1:
                    type = "预测试卷";
                    break;
            }
            ((PaperGroupView) convertView).render(type + "*" + DataSource.getInstance().getPrefStore().getPaperCount(groupTypes.get(groupPosition)));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = new PaperItemCell(getActivity());
            }
            final UserPaper paper = paperGroups.get(groupTypes.get(groupPosition)).get(childPosition);
            PaperItemCell cell = (PaperItemCell) convertView;
            cell.getLableView().setText(paper.getName());
            // Statuses 0, 1 and 2 render an empty score, "待继续" and the score. No other value calls
            // renderScore.
            switch (paper.getStatus()) {
                case 0:
                    cell.renderScore("");
                    break;
                case 1:
                    cell.renderScore("待继续");
                    break;
                case 2:
                    cell.renderScore("得分:" + paper.getScore());
                    break;
            }
            switch (groupTypes.get(groupPosition)) {
                case 0:
                    getThemePlugin().applyImageResource(cell.getImgLeft(), R.drawable.ic_real);
                    break;
                case 1:
                    getThemePlugin().applyImageResource(cell.getImgLeft(), R.drawable.ic_simulation);
                    break;
            }
            // The top line shows only on the first child. The last child gets the bottom line and
            // no divider, so a group with one child shows both lines.
            if (childPosition == 0) {
                cell.getLineTop().setVisibility(View.VISIBLE);
            } else {
                cell.getLineTop().setVisibility(View.GONE);
            }
            if (isLastChild) {
                cell.getLineBottom().setVisibility(View.VISIBLE);
                cell.getLableDivider().setVisibility(View.GONE);
            } else {
                cell.getLineBottom().setVisibility(View.GONE);
                cell.getLableDivider().setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    public void applyTheme() {
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Registers the paper dialog's button and cancel broadcasts, both handled in onBroadcast.
        return super.onCreateBroadcastConfig().addConfig("DIALOG_BUTTON_CLICKED", this)
                .addConfig("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent intentMatcher = new DialogButtonClickIntent(intent);
            // Acts only when the matcher accepts the broadcast for this activity and
            // PaperAlertDialogFragment.
            if (intentMatcher.match(this, PaperAlertDialogFragment.class)) {
                Bundle bundle = new Bundle();
                bundle.putInt("subjectId", DataSource.getInstance().getPrefStore().getCurrentSubjectId());
                // Builds the same bundle as the direct path in onChildClick, using the paper
                // stored at the last child click.
                bundle.putInt("paperId", selectedPaper.getId());
                bundle.putInt("exerciseType", StatisticConst.EXERCISE_TYPE_PAPER);
                bundle.putString("title", selectedPaper.getName());
                ActivityUtils.startActivityForResultNeedLogin(getActivity(), QuestionActivity.class, bundle, 0);
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogButtonClickIntent intentMatcher = new DialogButtonClickIntent(intent);
            if (intentMatcher.match(this, PaperAlertDialogFragment.class)) {
                Bundle bundle = new Bundle();
                // The cancel path opens the report for the paper's history exercise. The paper id
                // is passed as both paperId and chapterId.
                bundle.putInt("exerciseId", selectedPaper.getHistroyExerciseId());
                bundle.putInt("exerciseType", StatisticConst.EXERCISE_TYPE_PAPER);
                bundle.putInt("paperId", selectedPaper.getId());
                bundle.putInt("chapterId", selectedPaper.getId());
                bundle.putString("title", selectedPaper.getName() + " 测试");
                bundle.putString("nodeName", selectedPaper.getName());
                ActivityUtils.startActivityForResultNeedLogin(getActivity(), ReportActivity.class, bundle, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks this activity's result as NEED_REFRESH whatever the child returned. The reload
        // then shows any changed status or score.
        setResult(StatisticConst.NEED_REFRESH);
        loadPapers();
    }
}
