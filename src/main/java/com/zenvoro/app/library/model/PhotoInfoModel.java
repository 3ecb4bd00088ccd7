/*
 * Serializable image list plus caption, exchanged in JSON as "imgs" and "text"; a new model starts
 * with an empty list and empty text.
 */
package com.zenvoro.app.library.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoInfoModel implements Serializable {
    @JSONField(name = "imgs")
    //显示在列表中的图片
    public ArrayList<String> imagePaths = new ArrayList<>();
    @JSONField(name = "text")
    public String describe = "";

    public PhotoInfoModel() {

    }

    public PhotoInfoModel(ArrayList<String> imagePaths, String describe) {
        // Stores the given list itself, so later changes to that list show here.
        this.imagePaths = imagePaths;
        this.describe = describe;
    }
}
