/*
 * Holds the code as an int with only a getter; it is filled from the parsed response and never
 * through a setter.
 */
package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * The code user/vcode sends, returned so the code screen can check what is typed.
 */
public class VerificationCode extends BaseData {
    private int vCode;

    public int getvCode() {
        return vCode;
    }
}
