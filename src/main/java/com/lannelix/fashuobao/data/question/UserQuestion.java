/*
 * Extends OfflineQuestion with a chapter sort order, an int collected flag, kpContent and
 * titleWithoutTag, all plain fields with accessors that do no checks.
 */
package com.lannelix.fashuobao.data.question;

public class UserQuestion extends OfflineQuestion {
    private int chapterSort;
    private int isCollected;
    /**
     * This repeats the kpContent field of QuestionWithKPContent, but the two classes share only
     * OfflineQuestion, so neither sees the other's value.
     */
    private String kpContent;
    private String titleWithoutTag;

    public int getChapterSort() {
        return chapterSort;
    }

    public void setChapterSort(int chapterSort) {
        this.chapterSort = chapterSort;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public String getKpContent() {
        return kpContent;
    }

    public void setKpContent(String kpContent) {
        this.kpContent = kpContent;
    }

    public String getTitleWithoutTag() {
        return titleWithoutTag;
    }

    public void setTitleWithoutTag(String titleWithoutTag) {
        this.titleWithoutTag = titleWithoutTag;
    }

}
