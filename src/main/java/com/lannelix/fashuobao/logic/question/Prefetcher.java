/*
 * Holds parallel arrays of ids and cached items, and fills slots on demand through the subclass's
 * load. The same index addresses both arrays, and remove keeps them aligned. onSaveInstance writes
 * both arrays to a Bundle under keys prefixed with the subclass name, and onRestoreInstance takes
 * them back only when they match in length.
 */
package com.lannelix.fashuobao.logic.question;

import android.os.Bundle;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.CollectionUtils;

/**
 * Lazily loads the item of each id: the slot of an index is filled from storage on its first
 * tryToGet (callers do that on a loader thread) and kept from then on.
 */
public abstract class Prefetcher<T> {
    protected final int subjectId;
    private int[] ids;
    private T[] items;

    protected Prefetcher(int subjectId, int[] ids, T[] items) {
        this.subjectId = subjectId;
        this.ids = ids;
        this.items = items;
    }

    protected abstract T load(int id);

    /**
     * The item at the index, loaded if needed; null for an index out of range or an id with
     * nothing stored.
     */
    public synchronized T tryToGet(int index) {
        // An out-of-range index returns null instead of throwing, so callers can probe past the
        // end.
        if (index < 0 || index >= ids.length) {
            return null;
        }
        // A null load result leaves the slot empty, so the load is tried again on the next call.
        if (items[index] == null) {
            items[index] = load(ids[index]);
        }
        return items[index];
    }

    /**
     * The first index of the id, -1 when absent.
     */
    public int getIndexById(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void remove(int index, Class<T> clz) {
        // Both arrays lose the same index, which keeps ids and items aligned; clz is needed to
        // build the new generic array.
        ids = CollectionUtils.remove(ids, index, 1);
        items = CollectionUtils.remove(items, index, 1, clz);
    }

    public int size() {
        return ids.length;
    }

    public synchronized void onSaveInstance(Bundle outState) {
        outState.putIntArray(key("ids"), ids);
        outState.putString(key("items"), JsonMapper.writeValue(items));
    }

    public synchronized void onRestoreInstance(Bundle savedInstanceState, Class<T[]> clz) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(key("items"))) {
            return;
        }
        T[] restored = JsonMapper.readValue(savedInstanceState.getString(key("items")), clz);
        int[] restoredIds = savedInstanceState.getIntArray(key("ids"));
        // Mismatched or missing arrays leave the current ones in place.
        if (restored != null && restoredIds != null && restored.length == restoredIds.length) {
            ids = restoredIds;
            items = restored;
        }
    }

    private String key(String name) {
        // The subclass name in the key lets several prefetchers share one Bundle, e.g.
        // "QuestionPrefetcher.ids".
        return getClass().getSimpleName() + "." + name;
    }
}
