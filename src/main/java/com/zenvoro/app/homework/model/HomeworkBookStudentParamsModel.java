/*
 * Holds a status code with integer user and homework ids.
 */
package com.zenvoro.app.homework.model;

import java.io.Serializable;

public class HomeworkBookStudentParamsModel implements Serializable {

    public int status;

    public int userId;

    public int homeworkId;

}
