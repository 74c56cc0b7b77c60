package com.lannelix.fashuobao.broadcast.intent;

import com.lannelix.android.common.broadcast.intent.VersionUpdatedIntent;

/**
 * The manual update check found a newer version: the same broadcast as the automatic check.
 */
public class VersionUpdatedManualIntent extends VersionUpdatedIntent {
}
