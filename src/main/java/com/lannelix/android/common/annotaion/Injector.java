/*
 * Fills fields marked with ViewId by looking up the annotation's id in an activity, dialog or view
 * and writing the found view into the field by reflection. The public overloads wrap any thrown
 * exception in a RuntimeException. A field whose id finds no view keeps its current value, and a
 * failure while setting one field is logged and the loop continues.
 */
package com.lannelix.android.common.annotaion;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ReflectUtils;

import java.lang.reflect.Field;

public class Injector {

    public static void inject(Object container, Activity activity) {
        try {
            injectViews(container, activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void inject(Object container, Dialog dialog) {
        try {
            injectViews(container, dialog);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void inject(Object container, View view) {
        try {
            injectViews(container, view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void injectViews(Object container, Object holder)
            throws Exception {
        Field[] fields = ReflectUtils.getFields(container.getClass());
        for (Field f : fields) {
            ViewId viewId = f.getAnnotation(ViewId.class);
            if (viewId == null) {
                continue;
            }
            View view = null;
            // Activity is tested before View and Dialog. A holder of any other type leaves view
            // null, so the field is left untouched.
            if (holder instanceof Activity) {
                view = ((Activity) holder).findViewById(viewId.value());
            } else if (holder instanceof View) {
                view = ((View) holder).findViewById(viewId.value());
            } else if (holder instanceof Dialog) {
                view = ((Dialog) holder).findViewById(viewId.value());
            }
            if (view != null) {
                try {
                    // setAccessible lets private fields be written. If the field's type does not
                    // accept the view, set throws, and that is only logged.
                    f.setAccessible(true);
                    f.set(container, view);
                } catch (Exception e) {
                    FCLog.e("Injector", e);
                }

            }
        }
    }

}
