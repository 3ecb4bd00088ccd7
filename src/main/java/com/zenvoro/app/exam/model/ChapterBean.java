/*
 * Serializable chapter tree node with a title, a count and child chapters, matched by id.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;
import java.util.List;

public class ChapterBean implements Serializable {
    public String id;

    public String title;

    public int count;

    public List<ChapterBean> children;

    @Override
    public boolean equals(Object o) {
        if(o instanceof ChapterBean){
            // A null id makes equals false, even when the chapter is compared with itself.
            return id == null ? false : id.equals(((ChapterBean)o).id);
        }else{
            return super.equals(o);
        }
    }
}
