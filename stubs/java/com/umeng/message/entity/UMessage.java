// Stand-in for Umeng push's UMessage: a pushed message; custom is its pass-through payload.
package com.umeng.message.entity;

public class UMessage {
    /**
     * Only custom is kept in this stub, while Umeng's UMessage also carries a title, a text,
     * extras and more.
     */
    public String custom;
}
