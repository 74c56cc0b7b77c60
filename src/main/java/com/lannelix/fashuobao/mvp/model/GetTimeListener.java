/*
 * Callback receiving a single time value as a long.
 */
package com.lannelix.fashuobao.mvp.model;

public interface GetTimeListener {
    void onSuccess(long time);
}
