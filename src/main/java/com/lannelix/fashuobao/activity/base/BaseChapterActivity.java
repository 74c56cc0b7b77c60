/*
 * Adds three ids taken from the launching intent to the base activity, with getters for fragments
 * and views. A screen opened without them works with id 0.
 */
package com.lannelix.fashuobao.activity.base;

import android.os.Bundle;

/**
 * Screen working on one subject's chapter or unit. The ids come from the extras "subjectId",
 * "chapterId" and "unitId"; a missing one reads 0.
 */
public abstract class BaseChapterActivity extends BaseActivity {
    protected int subjectId;
    protected int chapterId;
    protected int unitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super, so the ids are set for everything the subclass runs after it.
        subjectId = getIntent().getIntExtra("subjectId", 0);
        chapterId = getIntent().getIntExtra("chapterId", 0);
        unitId = getIntent().getIntExtra("unitId", 0);
        super.onCreate(savedInstanceState);
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getUnitId() {
        return unitId;
    }
}
