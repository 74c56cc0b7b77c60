/*
 * Plain bean for one comment: its id, text, like count, time, and its author's nickname and avatar
 * url. Every field has a getter and setter, and nothing is validated, so likes accepts any int,
 * including negative values.
 */
package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * A keypoint comment. time is in seconds.
 */
public class Comment extends BaseData {
    private int commentId;
    private String content;
    private int likes;
    /**
     * Kept as seconds in a long; java.util.Date and similar APIs take milliseconds, so multiply
     * first, e.g. 1500000000 becomes 1500000000000.
     */
    private long time;
    private String avatarUrl;
    private String nickname;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
