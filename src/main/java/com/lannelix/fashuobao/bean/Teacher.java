/*
 * Read-only holder of one teacher's details, exposed by getters; GetTeacherInfoApi returns an
 * array of these.
 */
package com.lannelix.fashuobao.bean;

import com.lannelix.android.common.data.BaseData;

/**
 * A teacher of the editorial board.
 */
public class Teacher extends BaseData {
    private String name;
    private String title;
    private String avatarUrl;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
