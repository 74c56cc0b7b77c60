/*
 * Keypoint text with three sort keys taken from different levels. No ordering is defined here, so
 * a comparator must combine the three keys itself. kp_content keeps the snake-case name KeyPoint
 * uses for the same text.
 */
package com.lannelix.fashuobao.data.report;

import com.lannelix.android.common.data.BaseData;

/**
 * A keypoint with its position: the sort of its unit, of that unit's chapter and its own.
 */
public class KeypointWithSort extends BaseData {
    private int unitSort;
    private int chapterSort;
    private int sort;
    private String kp_content;

    public int getUnitSort() {
        return unitSort;
    }

    public void setUnitSort(int unitSort) {
        this.unitSort = unitSort;
    }

    public int getChapterSort() {
        return chapterSort;
    }

    public void setChapterSort(int chapterSort) {
        this.chapterSort = chapterSort;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getKp_content() {
        return kp_content;
    }

    public void setKp_content(String kp_content) {
        this.kp_content = kp_content;
    }
}
