/*
 * An object that writes itself out as a JSON string.
 */
package com.lannelix.android.common.json;

public interface IJsonable {
    String writeJson();
}
