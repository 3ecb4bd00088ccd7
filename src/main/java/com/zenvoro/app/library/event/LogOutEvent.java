/*
 * Serializable event describing a logout: logOutType holds one of the three TYPE_ codes, manual by
 * default, and msg an optional text.
 */
package com.zenvoro.app.library.event;

import java.io.Serializable;

public class LogOutEvent implements Serializable {
    //手动退出
    public static final int TYPE_MANU = 0X01;
    //TOKEN过期
    public static final int TYPE_TOKEN = 0x02;

    public static final int TYPE_BY_MESSAGE = 0x03;
    private static final long serialVersionUID = 111L;
    public int logOutType = TYPE_MANU;
    public String msg;
}
