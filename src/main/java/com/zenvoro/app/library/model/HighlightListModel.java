/*
 * Serializable group of highlight entries with its dictionary name, key, description and sort
 * order.
 */
package com.zenvoro.app.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HighlightListModel implements Serializable,Cloneable {
    public int catId;
    public int id;
    public String dictName;
    public String dictKey;
    public String description;
    public String number;
    public int sort;
    public List<HighlightModel> highlights = new ArrayList<>();
    public boolean isDefault;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the same highlights list with the original.
        return super.clone();
    }
}
