package com.telvito.qyyz.entity.response;

/**
 * The server's answer to a version check. updateStatus: "0" up to date, "1" update offered,
 * "2" update required.
 */
public class VersionEntity {
    private int versionCode;
    private String versionName;
    private String updateStatus;
    private String downloadUrl;
    private String modifyContent;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getModifyContent() {
        return modifyContent;
    }
}
