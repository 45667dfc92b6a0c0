/*
 * Serializable pair of key and localPath, both null until set. It does not check that the file at
 * localPath exists.
 */
package net.dravoza.app.start.modle.bean;

import java.io.Serializable;

/**
 * One downloaded full-screen ad picture: the ad url it belongs to and the local file.
 */
public class FullAdsCacheBean implements Serializable {
    private String key;
    private String localPath;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
