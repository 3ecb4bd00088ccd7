/*
 * Serializable action target (type, URL, argument string) held as MessageBean.action;
 * NoticeDispatcher parses its arguments as JSON for homework messages.
 */
package com.zenvoro.app.message.bean;

import java.io.Serializable;

public class MsgTargetInfo implements Serializable {

    public String targetType;
    public String targetUrl;
    public String arguments;

    /**
     * Prints the three fields in braces with single quotes; a null field prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "targetType='" + targetType + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", arguments='" + arguments + '\'' +
                '}';
    }
}
