/*
 * Contract for showing report questions supplied by the caller.
 */
package com.lannelix.fashuobao.mvp.presenter;

public interface ILoadReportQuestionsPresenter {
    void loadReportQuestions();
}
