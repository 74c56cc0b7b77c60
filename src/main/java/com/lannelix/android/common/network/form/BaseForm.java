/*
 * Subclass fields become the JSON keys when the form is turned into text.
 */
package com.lannelix.android.common.network.form;

import com.lannelix.android.common.json.JsonMapper;

/**
 * A request body: the form's fields as JSON.
 */
public class BaseForm {
    @Override
    public String toString() {
        return JsonMapper.toJson(this);
    }
}
