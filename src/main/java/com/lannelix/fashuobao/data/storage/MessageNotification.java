/*
 * Holds one pushed message for one user as a plain bean. The getters and setters only read and
 * write their fields and never check a value, so any int is accepted for message_read and any long
 * for message_time. userId ties the message to its owner.
 */
package com.lannelix.fashuobao.data.storage;

import com.lannelix.android.common.data.BaseData;

/**
 * A pushed message kept per user. message_time is in seconds; message_read is 0 or 1.
 */
public class MessageNotification extends BaseData {
    private int message_id;
    private String message_title;
    private String message_link;
    private String message_body;
    /**
     * A long, so a seconds count beyond the int range is kept without overflow.
     */
    private long message_time;
    private int message_read;
    /**
     * Stays 0 until setUserId is called, because nothing in this class sets it. A caller that
     * keeps messages per user must fill it before storing.
     */
    private int userId;

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getMessage_link() {
        return message_link;
    }

    public void setMessage_link(String message_link) {
        this.message_link = message_link;
    }

    public String getMessage_body() {
        return message_body;
    }

    public void setMessage_body(String message_body) {
        this.message_body = message_body;
    }

    public long getMessage_time() {
        return message_time;
    }

    public void setMessage_time(long message_time) {
        this.message_time = message_time;
    }

    public int getMessage_read() {
        return message_read;
    }

    public void setMessage_read(int message_read) {
        this.message_read = message_read;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
