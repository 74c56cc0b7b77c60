/*
 * Common fragment base: the app accessor returns the UniApplication singleton, and the other two
 * methods give subclasses the DataSource singleton and its PrefStore, looked up afresh on each
 * call.
 */
package com.lannelix.fashuobao.fragment.base;

import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.PrefStore;

public class BaseFragment extends FCFragment {

	@Override
	protected UniApplication getApp() {
		return UniApplication.getInstance();
	}

	protected DataSource getDataSource() {
		return DataSource.getInstance();
	}

	protected PrefStore getPrefStore() {
		return DataSource.getInstance().getPrefStore();
	}
}
