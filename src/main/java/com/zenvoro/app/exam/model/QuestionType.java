/*
 * Serializable question type entry: an id, a display label and a count.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class QuestionType implements Serializable {

    public String typeId;

    public String typeLabel;

    public int count;
}
