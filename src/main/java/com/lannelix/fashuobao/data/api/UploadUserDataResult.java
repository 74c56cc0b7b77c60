package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

public class UploadUserDataResult extends BaseData {
    private int result;

    public int getResult() {
        return result;
    }
}
