/*
 * Reads and writes each subject's exam time in the DbStore subject countdown table, running every
 * database call in a new AsyncTask so results arrive in onPostExecute on the UI thread.
 * loadCountDown treats a stored time of 0 as unset and calls onResetTime; otherwise it calls
 * onLoaded with the time. setCountDown writes the time and then signals onUpdateSuccess, while
 * getCountDownTime returns the raw stored time.
 */
package com.lannelix.fashuobao.mvp.model;

import android.os.AsyncTask;

import com.lannelix.fashuobao.datasource.DbStore;

/**
 * 该模块负责实现科目倒计时设定
 */
public class ISubjectCountDownModelImpl implements ISubjectCountDownModel {
    /**
     * Listeners and the subject id sit in shared fields. Each load task keeps the subject id and
     * listener of its own call; overlapping calls of the other kinds report to the most recent
     * listener.
     */
    LoadCountDownListener loadListener;
    int subjectId;
    InsertOrUpdateDataListener updateListener;
    long examTime;
    GetTimeListener timeListener;

    @Override
    public void loadCountDown(int subjectId,LoadCountDownListener listener) {
        // The fields are set before the task is built, because the task copies them into its own
        // final fields when it is constructed.
        this.subjectId = subjectId;
        loadListener = listener;
        try {
            new QueryCountDownTask().execute(subjectId);
        }catch (Exception e){
            e.printStackTrace();
            loadListener.onLoadError();
        }
    }

    @Override
    public void setCountDown(int subjectId,long examTime,InsertOrUpdateDataListener listener) {
        // Both values travel as Long varargs, exam time first and subject id second, because the
        // task takes a single Long parameter type.
        new SetCountDownTask().execute(examTime,(long)subjectId);
        updateListener = listener;
    }

    @Override
    public void getCountDownTime(int subjectId,GetTimeListener listener) {
        this.timeListener = listener;
        new QueryExamTime().execute(subjectId);
    }

    public class QueryCountDownTask extends AsyncTask<Integer,Void,Long>{
        private final int subjectId = ISubjectCountDownModelImpl.this.subjectId;
        private final LoadCountDownListener loadListener = ISubjectCountDownModelImpl.this.loadListener;

        @Override
        protected Long doInBackground(Integer... params) {
            return DbStore.getInstance().getSubjectCountDownTable().getExamTime(params[0]);
        }

        @Override
        protected void onPostExecute(Long examTime) {
            super.onPostExecute(examTime);
            if(examTime == 0){
                loadListener.onResetTime(subjectId);
            }else {
                loadListener.onLoaded(subjectId,examTime);
            }

        }
    }

    public class SetCountDownTask extends AsyncTask<Long,Void,Integer> {

        @Override
        protected Integer doInBackground(Long... params) {
            // params[1] is turned back into an int through its string form: a subject id of 7
            // becomes 7L, then "7", then 7.
            DbStore.getInstance().getSubjectCountDownTable().setExamTime(
                    Integer.parseInt("" + params[1]), params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            updateListener.onUpdateSuccess();
        }
    }

    public class QueryExamTime extends AsyncTask<Integer,Void,Long> {

        @Override
        protected Long doInBackground(Integer... params) {
            return DbStore.getInstance().getSubjectCountDownTable().
                        getExamTime(params[0]);
        }

        @Override
        protected void onPostExecute(Long examTime) {
            super.onPostExecute(examTime);
            timeListener.onSuccess(examTime);
        }
    }
}
