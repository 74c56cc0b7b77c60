/*
 * The app implements it and returns it from FCSingletonFactory.getUserLogic.
 */
package com.lannelix.android.common.logic;

/**
 * What the framework needs from the app's user logic: the forced logout on HTTP 401.
 */
public interface FCUserLogic {
    void logout();
}
