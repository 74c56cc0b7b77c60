/*
 * View contract for a pay option, given by type, item text and availability, plus a progress
 * indicator.
 */
package com.lannelix.fashuobao.mvp.view;

public interface PayView {
	void showPayView(int payType, String itemText, boolean available);

	void showProgress();

	void dismissProgress();
}
