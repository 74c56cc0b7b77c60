/*
 * Contract for fetching user info described by a Bundle and reporting it to a listener.
 */
package com.lannelix.fashuobao.mvp.model;

import android.os.Bundle;

public interface IGetUserInfoByUIDModel {
    void getUserInfo(Bundle bundle,GetUserInfoByUIDListener listener);
}
