/*
 * Plain bean for one stored search. The field is named id but holds the row's sh_id, so code that
 * fills it must copy that column through setId.
 */
package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * One search-history row: its sh_id and keyword.
 */
public class HistorySearchItemData extends BaseData {
    private int id;
    private String keyword;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
