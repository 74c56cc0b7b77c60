/*
 * Declares no fields, so a parsed reply gives an instance with nothing to read beyond BaseData.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

public class AddFeedBackResult extends BaseData {
}
