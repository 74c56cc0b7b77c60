package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * A question of a report handed to the review page as JSON; the page reads no field of it.
 */
public class ReportQuestion extends BaseData {
}
