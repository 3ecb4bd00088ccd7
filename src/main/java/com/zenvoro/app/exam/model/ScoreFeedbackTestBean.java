/*
 * Serializable wrapper holding only a list of per-item score feedback models.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;
import java.util.List;

public class ScoreFeedbackTestBean implements Serializable {

    public List<ScoreFeedbackTestModel> modelList;
}
