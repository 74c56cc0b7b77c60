/*
 * Holds one page of a keypoint's comments with the total count; comparing comments.length to
 * commentsCount tells whether further pages remain.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.fashuobao.data.Comment;

public class GetCommentsResult extends BaseData {
    private Comment[] comments;
    /**
     * All comments of the keypoint, not only this page.
     */
    private int commentsCount;

    public Comment[] getComments() {
        return comments;
    }

    public int getCommentsCount() {
        return commentsCount;
    }
}
