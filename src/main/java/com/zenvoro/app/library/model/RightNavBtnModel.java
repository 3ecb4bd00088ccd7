/*
 * Serializable right navigation button settings: text, icon URL, color and a method name.
 */
package com.zenvoro.app.library.model;

import java.io.Serializable;

public class RightNavBtnModel implements Serializable {
    public String text;
    public String iconUrl;
    public String color;
    public String methodName;
}
