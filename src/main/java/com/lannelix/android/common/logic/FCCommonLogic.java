/*
 * The app's common logic, handed out by FCSingletonFactory.getCommonLogic.
 */
package com.lannelix.android.common.logic;

public class FCCommonLogic extends FCLogic {
}
