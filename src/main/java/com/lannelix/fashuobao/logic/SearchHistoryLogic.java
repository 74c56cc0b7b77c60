/*
 * Stores and reads search keywords for the logged-in user within the current subject. Every call
 * reads both the user id and the subject id from preferences at call time, so after a subject
 * switch, inserts, clears, deletes and reads all act on that subject's history.
 */
package com.lannelix.fashuobao.logic;

import com.lannelix.fashuobao.data.HistorySearchItemData;

import java.util.List;

public class SearchHistoryLogic extends BaseLogic {

    private static SearchHistoryLogic instance;

    public static SearchHistoryLogic getInstance() {
        if (null == instance) {
            instance = new SearchHistoryLogic();
        }
        return instance;
    }

    public void insertOneHistory(String keyword) {
        getDbStore().getSearchHistoryTable().insetOneHistory(keyword, getCurrentLoginUserId(),
                getCurrentSubjectId());
    }

    public void cleanAllHistory() {
        getDbStore().getSearchHistoryTable().cleanAllHistory(getCurrentLoginUserId(),
                getCurrentSubjectId());
    }

    /**
     * A matching item id alone is not enough: the current user and subject are passed along with
     * it.
     */
    public void deleteHistoryItem(int id) {
        getDbStore().getSearchHistoryTable().deleteItem(id, getCurrentLoginUserId(),
                getCurrentSubjectId());
    }

    public List<HistorySearchItemData> getSearchHistory() {
        return getDbStore().getSearchHistoryTable().getSearchHistory(getCurrentLoginUserId(),
                getCurrentSubjectId());
    }

}
