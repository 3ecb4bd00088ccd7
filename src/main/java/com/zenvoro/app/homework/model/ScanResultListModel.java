/*
 * Keys ScanResultModel entries by an Integer in a HashMap that starts empty.
 */
package com.zenvoro.app.homework.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ScanResultListModel implements Serializable {
    public Map<Integer, ScanResultModel> scanResultModelMap = new HashMap<>();
}
