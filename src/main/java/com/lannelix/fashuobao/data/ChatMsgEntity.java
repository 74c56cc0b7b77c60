/*
 * Holds one chat line in four plain fields with no checks; name has a setter but no getter, so
 * nothing in this class reads it back, and date is kept as free text with no format enforced.
 */
package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * One line of the feedback chat; comMsg true marks a line from the service side.
 */
public class ChatMsgEntity extends BaseData {
    private String date;
    private String message;
    private boolean comMsg;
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

    public boolean isComMsg() {
        return comMsg;
    }

    public void setComMsg(boolean comMsg) {
        this.comMsg = comMsg;
    }

    public void setName(String name) {
        this.name = name;
    }
}
