/*
 * Redeclares titleWithoutTag and overrides both accessors, so values go into this class's own
 * field and UserQuestion's copy is left untouched.
 */
package com.lannelix.fashuobao.data.question;

public class UserQuestionWithoutHtmlTag extends UserQuestion {
    private String titleWithoutTag;

    @Override
    public String getTitleWithoutTag() {
        return titleWithoutTag;
    }

    @Override
    public void setTitleWithoutTag(String titleWithoutTag) {
        this.titleWithoutTag = titleWithoutTag;
    }
}
