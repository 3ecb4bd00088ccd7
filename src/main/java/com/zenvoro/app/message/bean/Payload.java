/*
 * Serializable message body: title, content, a numeric major with its label, an optional
 * HomeworkMessageBean list, an operation and a status.
 */
package com.zenvoro.app.message.bean;

import java.io.Serializable;
import java.util.List;

public class Payload implements Serializable{
    public String title;
    public String content;
    public int major;
    public String majorLabel;
    public List<HomeworkMessageBean> list;
    public String operation;
    public int status;
}
