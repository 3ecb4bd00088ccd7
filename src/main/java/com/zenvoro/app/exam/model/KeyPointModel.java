/*
 * Serializable key-point tree node holding an error rate, score strings, and selection and
 * expansion flags for its children, matched by id.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;
import java.util.List;

public class KeyPointModel implements Serializable {

    public String id;

    public String title;

    public int mistakeFavorite;

    public int count;

    public float errRate;

    public String score;

    public String scoreCls;

    public String scoreRate;

    public String scoreRateCls;

    public boolean isSelected;

    public List<KeyPointModel> children;

    /**
     * Starts false, so a new node begins collapsed.
     */
    public boolean isExpand = false;

    @Override
    public boolean equals(Object o) {
        if(o instanceof KeyPointModel){
            // A null id makes equals false, even when the node is compared with itself.
            return id == null ? false : id.equals(((KeyPointModel)o).id);
        }else{
            return super.equals(o);
        }
    }
}
