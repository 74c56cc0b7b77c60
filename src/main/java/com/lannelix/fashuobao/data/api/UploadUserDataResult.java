/*
 * Upload reply: a result code and the userDataVersion, both read-only ints that stay 0 when
 * absent.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

public class UploadUserDataResult extends BaseData {
    private int result;
    private int userDataVersion;

    public int getResult() {
        return result;
    }

    public int getUserDataVersion() {
        return userDataVersion;
    }
}
