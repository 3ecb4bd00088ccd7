/*
 * Serializable holder pairing a NewMsgEvent hint, a NoticeMessage list and a nextId string.
 */
package com.zenvoro.app.message.bean;

import java.io.Serializable;
import java.util.List;

public class PullMsgResMode implements Serializable {
    public NewMsgEvent msgHint;
    public List<NoticeMessage> list;
    public String nextId;
}
