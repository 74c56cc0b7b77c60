/*
 * Adds one keypoint id to UniForm's session fields; GetCommentsApi extends it.
 */
package com.lannelix.fashuobao.api;

class KpForm extends UniForm {
    int kp_id;

    KpForm(int kpId) {
        kp_id = kpId;
    }
}
