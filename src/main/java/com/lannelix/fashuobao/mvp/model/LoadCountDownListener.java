/*
 * Callback for an exam time load: a found time, an error, or a reset when the stored time is zero.
 */
package com.lannelix.fashuobao.mvp.model;

public interface LoadCountDownListener {
    void onLoaded(int subjectId,long examTime);
    void onLoadError();
    void onResetTime(int subjectId);
}
