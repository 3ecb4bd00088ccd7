/*
 * Holds a content string with an integer index and supervision flag.
 */
package com.zenvoro.app.homework.model;

import java.io.Serializable;

public class HomeworkContentBean implements Serializable {

    public String content;
    public int index;
    public int isSupervised;

}
