/*
 * Wraps the thread as an array of read-only entries. Each entry gives its author through type,
 * plus a time in seconds, the text, and keFuId.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

/**
 * The user's support thread, oldest first.
 */
public class GetFeedBackResult extends BaseData {
    private FeedbackItem[] feedbackItems;

    public FeedbackItem[] getFeedbackItems() {
        return feedbackItems;
    }

    public static class FeedbackItem extends BaseData {
        /**
         * 0 or 2: written by support; otherwise by the user.
         */
        private int type;
        /**
         * Seconds.
         */
        private long time;
        private String content;
        private int keFuId;

        public int getType() {
            return type;
        }

        /**
         * Multiply by 1000 for java.util.Date, e.g. 1500000000 gives 1500000000000 ms.
         */
        public long getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public int getKeFuId() {
            return keFuId;
        }
    }
}
