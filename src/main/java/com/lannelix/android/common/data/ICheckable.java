/*
 * A data object that can say whether its contents are valid.
 */
package com.lannelix.android.common.data;

public interface ICheckable {
    boolean isValid();
}
