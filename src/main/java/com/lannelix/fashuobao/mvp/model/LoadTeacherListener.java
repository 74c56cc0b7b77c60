/*
 * Callback receiving the loaded Teacher array or an error signal without details.
 */
package com.lannelix.fashuobao.mvp.model;

import com.lannelix.fashuobao.bean.Teacher;

public interface LoadTeacherListener {
    void onLoadSuccess(Teacher[] teachers);
    void onLoadError();
}
