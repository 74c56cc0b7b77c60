/*
 * Records purchases for the logged-in user by subject and category, and answers whether a paper is
 * locked. Categories arrive as strings and are turned into 1, 2 or -1 before every table call, so
 * writes and lookups use the same key.
 */
package com.lannelix.fashuobao.logic;

import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.data.api.LoginResult;

import java.util.List;

public class PayLogic extends BaseLogic {

    private static PayLogic instance;

    private PayLogic() {}

    public static PayLogic getInstace() {
        if (null == instance)
            instance = new PayLogic();
        return instance;
    }

    public void addPurchase(int subject_id, String category_id) {
        getDbStore().getUserPurchaseTable().addPurChase(getCurrentLoginUserId(), subject_id, parseCategoryId(category_id));
    }

    /**
     * A null list does nothing; each entry is stored in list order, so an entry listed twice is
     * passed to the table twice.
     */
    public void addPurchases(List<LoginResult.PaymentBean> purChases) {
        if (purChases == null) {
            return;
        }

        for (int i = 0; i < purChases.size(); i++) {
            addPurchase(purChases.get(i).getSubject_id(), purChases.get(i).getCategory_id());
        }
    }

    /**
     * Three cases: when the config reports not online, nothing is locked; a logged-in user (id
     * above 0) is locked out when the purchase lookup returns 0; with no logged-in user it is
     * always locked.
     */
    public boolean isPaperLocked(int subject_id, String category_id) {
        if (AppConfig.getInstace().isNotOnline()) {
            return false;
        }
        if (getCurrentLoginUserId() > 0) {
            return getDbStore().getUserPurchaseTable().getPurChase(getCurrentLoginUserId(),
                    subject_id, parseCategoryId(category_id)) == 0;
        } else {
            return true;
        }
    }

    /**
     * Only the exact strings "1" and "2" map to 1 and 2. Anything else, null or " 1" included,
     * gives -1, because the equals call is made on the literal.
     */
    private int parseCategoryId(String category_id) {
        int category = -1;
        if ("1".equals(category_id)) {
            category = 1;
        }
        if ("2".equals(category_id)) {
            category = 2;
        }
        return category;
    }
}
