/*
 * Plain bean whose field names are its JSON keys; the shared Gson in JsonMapper reads and writes
 * it field by field.
 */
package com.lannelix.android.common.data;

/**
 * The newest client version found by the update check, stored as JSON in the common prefs.
 */
public class VersionInfo extends BaseData {
    /**
     * Null when the parsed JSON has no such key.
     */
    private String changeLog;
    private String currentVersion;
    private boolean hasNewVersion;
    private String url;
    /**
     * No setter here; the value comes from the JSON when the object is parsed.
     */
    private boolean supported;

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSupported() {
        return supported;
    }
}
