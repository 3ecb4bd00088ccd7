/*
 * Groups HomeworkModel entries under an exam name, an exercise-book name and a page number; the
 * list starts empty, not null.
 */
package com.zenvoro.app.homework.model;

import com.zenvoro.app.library.model.HomeworkModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HelpScanHomeworkModel implements Serializable {

    public String examName;

    public int pageNum;

    public List<HomeworkModel> homeworkLists = new ArrayList<>();

    public String exerciseBookName;

}
