/*
 * Plain holder of scan fields: a status starting at 1, a count, text, an item list and a
 * ScanResultModel.
 */
package com.zenvoro.app.common.bean;

import com.zenvoro.app.homework.model.ScanResultModel;

import java.util.List;

public class ScanState {

    public int status = 1;

    public int count;

    public String text;

    public List items;

    public ScanResultModel result;

}
