package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

/**
 * One pushed message, with its id, title, page url and send time, all read-only from the response.
 */
public class GetMessageResult extends BaseData {
    private int msgId;
    private String msgTitle;
    /**
     * Already carries a query string: the viewer appends "&mode=".
     */
    private String msgUrl;
    /**
     * Seconds.
     */
    private long sendTime;

    public int getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgUrl() {
        // Because the url already holds a '?', the viewer appends with '&'. If '?' were missing,
        // the mode would land in the path instead of the query.
        return msgUrl;
    }

    public long getSendTime() {
        return sendTime;
    }
}
