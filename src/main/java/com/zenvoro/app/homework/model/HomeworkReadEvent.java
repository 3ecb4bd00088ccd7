/*
 * Event that HomeworkApi posts on EventBus with read status; it also holds id and finished fields.
 */
package com.zenvoro.app.homework.model;

import java.io.Serializable;

/**
 * 作业未读状态的事件
 */
public class HomeworkReadEvent implements Serializable{

    public String homeworkId;

    public int readStatus;

    public int isFinished;
}
