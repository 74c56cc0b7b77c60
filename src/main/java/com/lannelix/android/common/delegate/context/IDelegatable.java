package com.lannelix.android.common.delegate.context;

/**
 * A component (activity or fragment) whose context work is done by an FCContextDelegate.
 */
public interface IDelegatable {
}
