/*
 * Collects fields by reflection along a class chain, for code that inspects app classes without
 * their framework ancestry.
 */
package com.lannelix.android.common.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReflectUtils {
    /**
     * The declared fields of clz and of its superclasses up to, not including, the android.* and
     * java.* ones.
     */
    public static Field[] getFields(Class<?> clz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clz; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            // Stops at the first framework class, so for an Activity subclass only the app's own
            // classes count.
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            // Each class's private and static fields are included. Subclass fields come first,
            // then those of each superclass in turn.
            Collections.addAll(fields, c.getDeclaredFields());
        }
        return fields.toArray(new Field[fields.size()]);
    }
}
