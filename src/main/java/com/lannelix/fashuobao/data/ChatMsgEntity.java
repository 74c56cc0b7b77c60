package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * One line of the feedback chat; msgType true marks a line from the service side.
 */
public class ChatMsgEntity extends BaseData {
    private String date;
    private String message;
    private boolean msgType;
    private String name;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
