/*
 * Read-only holder of the push type. msgType has no setter, so it stays 0 unless a reflective
 * parser fills it.
 */
package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * The extras of a push: msgType 1 notification, 2 feedback reply, 3 question feedback reply.
 */
public class MessageExtras extends BaseData {
    private int msgType;

    public int getMsgType() {
        return msgType;
    }
}
