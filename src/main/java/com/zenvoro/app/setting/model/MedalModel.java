/*
 * Public fields and no logic. Being Serializable lets a medal be written whole by Java
 * serialization.
 */
package com.zenvoro.app.setting.model;

import java.io.Serializable;

/**
 * One medal; count is how often it was gained (0: not yet, shown with grayUrl).
 */
public class MedalModel implements Serializable {
    public int count;
    public String countDetail;
    public String medalName;
    public String medalNick;
    public String desc;
    public String iconUrl;
    public String grayUrl;
}
