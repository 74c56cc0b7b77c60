/*
 * Extends OfflineQuestion with one extra kpContent string, stored and returned as given.
 */
package com.lannelix.fashuobao.data.question;

public class QuestionWithKPContent extends OfflineQuestion {
    private String kpContent;

    public String getKpContent() {
        return kpContent;
    }

    public void setKpContent(String kpContent) {
        this.kpContent = kpContent;
    }
}
