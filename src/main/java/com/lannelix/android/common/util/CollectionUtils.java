/*
 * Conversions between Integer collections and int arrays, and removal from arrays by copying into
 * a new, shorter array. Inputs must not be null.
 */
package com.lannelix.android.common.util;

import java.lang.reflect.Array;
import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static int[] toIntArray(Collection<Integer> c) {
        int[] a = new int[c.size()];
        int i = 0;
        for (Integer v : c) {
            // Unboxing here throws NullPointerException for a null element.
            a[i++] = v;
        }
        return a;
    }

    public static Integer[] toBoxed(int[] a) {
        Integer[] boxed = new Integer[a.length];
        for (int i = 0; i < a.length; i++) {
            boxed[i] = a[i];
        }
        return boxed;
    }

    /**
     * A new array without the count elements starting at index.
     */
    public static int[] remove(int[] a, int index, int count) {
        // Needs 0 ≤ index and index + count ≤ a.length, otherwise the allocation or arraycopy
        // throws. For example, {1,2,3,4,5} with index 1 and count 2 gives {1,4,5}.
        int[] result = new int[a.length - count];
        System.arraycopy(a, 0, result, 0, index);
        System.arraycopy(a, index + count, result, index, a.length - index - count);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] remove(T[] a, int index, int count, Class<T> componentType) {
        // Array.newInstance makes a real array of componentType, which a generic new T[] cannot.
        T[] result = (T[]) Array.newInstance(componentType, a.length - count);
        System.arraycopy(a, 0, result, 0, index);
        System.arraycopy(a, index + count, result, index, a.length - index - count);
        return result;
    }
}
