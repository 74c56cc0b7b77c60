/*
 * Parsed login reply: userId and sid, the profile in userInfo, and the bought subjects in payment,
 * all read-only. UserInfo and PaymentBean are static nested classes, so a parser can create them
 * without an outer instance.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

import java.util.List;

/**
 * A login, password or platform. A null userInfo means no account is bound to the platform uid.
 */
public class LoginResult extends BaseData {
    private int userId;
    private String sid;
    private UserInfo userInfo;
    private List<PaymentBean> payment;

    public int getUserId() {
        return userId;
    }

    public String getSid() {
        return sid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The subjects the user has bought.
     */
    public List<PaymentBean> getPayment() {
        // Null when the key is absent, since nothing here defaults it to an empty list.
        return payment;
    }

    public static class UserInfo {
        private String mobile;
        private String nickname;

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class PaymentBean {
        private int subject_id;
        /**
         * "1" or "2".
         */
        private String category_id;

        /**
         * Pairs with getCategory_id, so one subject can appear once per category.
         */
        public int getSubject_id() {
            return subject_id;
        }

        public String getCategory_id() {
            return category_id;
        }
    }
}
