/*
 * View contract notified when the pay item selector is clicked.
 */
package com.lannelix.fashuobao.mvp.view;

public interface SelectPayItemView {
	void onSelectPayItemClick();
}
