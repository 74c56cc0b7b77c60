/*
 * Supplies the session fields that every form here inherits.
 */
package com.lannelix.fashuobao.api;

import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.UserLogic;

/**
 * Form of the calls that carry the session: the logged-in user id (0 for a guest) and its sid.
 */
public class UniForm extends BaseForm {
    /**
     * Field initialisers run on each construction, so each form captures the login state of that
     * moment.
     */
    int uid = UserLogic.getInstance().getLoginUserId();
    /**
     * May be null; FileUploadApi then leaves the sid part out.
     */
    String sid = PrefStore.getInstance().getSid();
}
