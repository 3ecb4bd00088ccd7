/*
 * Serializable holder of a single schoolLogo string, carried by MessageBean.
 */
package com.zenvoro.app.message.bean;

import java.io.Serializable;

public class Attach implements Serializable {
    public String schoolLogo;
}
