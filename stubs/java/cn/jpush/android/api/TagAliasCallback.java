// Stands in for the JPush SDK's TagAliasCallback: the answer to an alias or tag registration.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 means success. */
    void gotResult(int code, String alias, Set<String> tags);
}
