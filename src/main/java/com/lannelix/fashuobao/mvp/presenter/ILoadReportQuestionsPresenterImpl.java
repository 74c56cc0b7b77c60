/*
 * Reads a JSON array of report questions and a start position from the launching Intent's extras.
 * It shows them only if both were read.
 */
package com.lannelix.fashuobao.mvp.presenter;

import android.content.Intent;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.fashuobao.data.ReportQuestion;
import com.lannelix.fashuobao.mvp.view.ReViewQuestionView;

public class ILoadReportQuestionsPresenterImpl implements ILoadReportQuestionsPresenter{

    ReportQuestion[] questions;
    int position;
    ReViewQuestionView view;

    public ILoadReportQuestionsPresenterImpl(ReViewQuestionView view,Intent intent){
        try {
            questions = JsonMapper.jsonToArray(intent.getExtras().getString("reportQuestions"), ReportQuestion[].class);
            position   = intent.getExtras().getInt("position");
        }catch (Exception e){
            e.printStackTrace();
            questions = null;
            position = -1;
        }
        this.view = view;
    }
    @Override
    public void loadReportQuestions() {
        if(questions!=null && position!=-1){
            view.showQuestion(questions,position);
        }
    }
}
