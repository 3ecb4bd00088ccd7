/*
 * Serializable pair of an int index and a content string, listed inside Payload.
 */
package com.zenvoro.app.message.bean;

import java.io.Serializable;

public class HomeworkMessageBean implements Serializable {
    public int index;
    public String content;
}
