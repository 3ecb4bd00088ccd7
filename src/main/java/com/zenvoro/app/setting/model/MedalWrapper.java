/*
 * Serializable, which requires the MedalModel entries in medals to be Serializable too, as they
 * are.
 */
package com.zenvoro.app.setting.model;

import java.io.Serializable;
import java.util.List;

/**
 * The medals of one kind: type "0" grade, "1" class, "2" personal.
 */
public class MedalWrapper implements Serializable {
    public String type;
    public List<MedalModel> medals;
    public int totalCount;
}
