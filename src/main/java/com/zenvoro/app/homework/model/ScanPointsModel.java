/*
 * Carries a scan error code and message with point coordinates; the point list starts empty, not
 * null.
 */
package com.zenvoro.app.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanPointsModel implements Serializable {

    public int errorCode;

    public String errorMessage;

    public List<ScanPointModel> points = new ArrayList<>();

}
