/*
 * Connects PayView to the subject-status model. get hands the request to the model with this
 * object as the listener, and the listener callbacks drive the view. onStart shows progress, and
 * both onSuccess and onError dismiss it. Only onSuccess goes on to open the pay view.
 */
package com.lannelix.fashuobao.mvp.presenter;

import com.lannelix.fashuobao.mvp.model.GetSubjectStatusListener;
import com.lannelix.fashuobao.mvp.model.IGetSubjectStatusModel;
import com.lannelix.fashuobao.mvp.model.IGetSubjectStatusModelImpl;
import com.lannelix.fashuobao.mvp.view.PayView;

public class IGetSubjectStatusPresenterImpl implements GetSubjectStatusListener,
		IGetSubjectStatusPresenter {

	private PayView payView;
	private IGetSubjectStatusModel model;

	public IGetSubjectStatusPresenterImpl(PayView payView) {
		this.payView = payView;
		this.model = new IGetSubjectStatusModelImpl();
	}

	@Override
	public void get(int subjectId, String mobile) {
		this.model.get(subjectId, mobile, this);
	}

	@Override
	public void onStart() {
		payView.showProgress();
	}

	@Override
	public void onSuccess(int subjectId, String mobile, boolean hasPurchaseSubject) {
		payView.dismissProgress();
		// The id and mobile come back from the model's callback, because the presenter stores
		// neither.
		payView.showPayView(subjectId, mobile, hasPurchaseSubject);
	}

	@Override
	public void onError() {
		payView.dismissProgress();
	}
}
