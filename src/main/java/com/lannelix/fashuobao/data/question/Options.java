/*
 * Holds one option's content string and its is_true flag, which is stored as an int, not a
 * boolean; field names stay snake_case and the accessors do no checks.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

public class Options extends BaseData {
    private String tsi_content;
    private int is_true;

    public String getTsi_content() {
        return tsi_content;
    }

    public void setTsi_content(String tsi_content) {
        this.tsi_content = tsi_content;
    }

    public int getIs_true() {
        return is_true;
    }

    public void setIs_true(int is_true) {
        this.is_true = is_true;
    }
}
