/*
 * Serializable question record with scores, difficulty, tagged key points and child questions;
 * equality rests on itemId, falling back to identity.
 */
package com.zenvoro.app.exam.model;

import com.zenvoro.app.library.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class QuestionModel implements Serializable {

    public String itemId;

    public int itemIndex;

    public int isSticky;

    public String summary;

    public float itemScoreRate;

    public String itemLabel;

    public String itemLink;

    public int isSelect;

    public float score;

    public List<KeyPointModel> knowledges;

    public List<QuestionModel> children;

    public float difficulty;

    public int counts;

    @Override
    public boolean equals(Object o) {
        if(o == null){
            return false;
        }
        if(o instanceof QuestionModel){
            // When either itemId is empty per StringUtil, the questions match only if both are;
            // otherwise the two ids are compared with equals.
            if(StringUtil.isEmpty(((QuestionModel)o).itemId) || StringUtil.isEmpty(itemId)){
                if(StringUtil.isEmpty(((QuestionModel)o).itemId) && StringUtil.isEmpty(itemId)){
                    return true;
                }
            }else if(((QuestionModel)o).itemId.equals(itemId)){
                return true;
            }
        }
        // Falls back to Object identity when the ids differ, when only one id is empty, or when o
        // is not a QuestionModel.
        return super.equals(o);
    }
}
