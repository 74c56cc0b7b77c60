/*
 * View contract that shows one key point, a loading state or a failure.
 */
package com.lannelix.fashuobao.mvp.view;

import com.lannelix.fashuobao.data.storage.KeyPoint;

public interface KeypointDetailView {
	void showKeypointView(KeyPoint keyPoint);

	void onFail();

	void onLoading();
}
