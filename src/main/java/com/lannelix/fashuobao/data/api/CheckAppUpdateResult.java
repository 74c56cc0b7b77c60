/*
 * Three strings for an update prompt: the change log, the version label and the download link.
 * None has a setter, so their values come only from the parsed response.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

/**
 * The latest release; a null result means the installed version is current.
 */
public class CheckAppUpdateResult extends BaseData {
    private String changeLog;
    private String versionNumber;
    private String downloadUrl;

    public String getChangeLog() {
        return changeLog;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
