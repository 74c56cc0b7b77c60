/*
 * Shortcut to the UI constants of the app's singleton factory, which creates that factory on first
 * use.
 */
package com.lannelix.android.common.constant;

import com.lannelix.android.common.singleton.FCSingletonFactory;

public class FCConstHelper {
    public static FCUIConst getUIConst() {
        return FCSingletonFactory.getInstance().getUIConst();
    }
}
