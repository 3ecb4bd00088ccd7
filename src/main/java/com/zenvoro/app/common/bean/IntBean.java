/*
 * Mutable holder for one public int, which stays zero unless set through the constructor.
 */
package com.zenvoro.app.common.bean;

public class IntBean {

    public IntBean() {

    }

    public IntBean(int value) {
        this.value = value;
    }

    public int value;
}
