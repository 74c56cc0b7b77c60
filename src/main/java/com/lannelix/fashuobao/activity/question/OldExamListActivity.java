/*
 * Lists past exams for the current subject, each row showing its exam time. Items come from the
 * saved-state JSON when present; otherwise a background GetOldExamListTask queries QuestionLogic
 * and hands the result to setItems. On save, every adapter item is written back as JSON.
 */
package com.lannelix.fashuobao.activity.question;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseListActivity;
import com.lannelix.fashuobao.data.question.OldExam;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.ui.SectionItemTextCell;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OldExamListActivity extends BaseListActivity<OldExam> {


    /**
     * Runs getListOldExam in the background with the subject id passed as the first parameter,
     * then fills the list in onPostExecute.
     */
    public class GetOldExamListTask extends AsyncTask<Integer, Void, List<OldExam>>{

        @Override
        protected List<OldExam> doInBackground(Integer... params) {
            return QuestionLogic.getInstance().getListOldExam(params[0]);
        }

        @Override
        protected void onPostExecute(List<OldExam> oldExams) {
            super.onPostExecute(oldExams);
            setItems(oldExams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadItems(savedInstanceState);
    }

    private void loadItems(Bundle savedInstanceState){
        // Restoring from the bundle skips the query, so a re-created activity shows the saved list
        // without loading it again.
        if(savedInstanceState != null && savedInstanceState.containsKey("oldExams")){
            List<OldExam> items = JsonMapper.jsonToList(savedInstanceState.getString("oldExams"),new TypeToken<List<OldExam>>(){
            });
            setItems(items);
        } else {
            // The subject id is read from the preference store at the moment of this call.
            new GetOldExamListTask().execute(getDatasource().getPrefStore().getCurrentSubjectId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Takes every row from 0 to the item count; the list is written even while it is still
        // empty.
        outState.putString("oldExams", JsonMapper.listToJson(adapter.getItems(0, adapter.getItemCount())));
    }

    @Override
    protected FCListAdapter<OldExam> getAdapter() {
        return new OldExamAdapter(getActivity());
    }

    public class OldExamAdapter extends FCListAdapter<OldExam>{

        public OldExamAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(int position, View view) {
            final SectionItemTextCell sectionItemTextCell = (SectionItemTextCell) view;
            OldExam oldExam = getItem(position);
            // getExamTime is passed through String.valueOf, so the row shows its default text
            // form.
            sectionItemTextCell.getLableView().setText(String.valueOf(oldExam.getExamTime()));
        }

        @Override
        protected View newView(LayoutInflater inflater, View view, ViewGroup viewGroup) {
            return new SectionItemTextCell(getActivity());
        }

        /**
         * Cells are recycled under this id.
         */
        @Override
        protected int getReuseId() {
            return R.id.manager_subject_item;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_setting_list_fragment;
    }
}
