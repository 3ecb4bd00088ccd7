/*
 * Extends SubjectModel with mistake, favorite and mistakeFavorite values held as strings.
 */
package com.zenvoro.app.exam.model;

import com.zenvoro.app.main.model.SubjectModel;

public class SubjectErrModel extends SubjectModel {

    public String mistake;

    public String favorite;

    public String mistakeFavorite;
}
