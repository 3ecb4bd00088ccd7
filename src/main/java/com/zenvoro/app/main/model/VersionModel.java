/*
 * Serializable update description: version name and code, size, MD5, description text, download
 * url, force flag and local save path.
 */
package com.zenvoro.app.main.model;

import java.io.Serializable;

public class VersionModel implements Serializable {
    public String versionName;
    public String size;
    public String md5;
    public String des;
    public String savePath;
    public int isForce;
    public int versionCode;
    public String url;
}
