/*
 * Serializable score level band: code, label, quantity, range text, an isMyPosition int and a
 * rate.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class ScoreLevelModel implements Serializable {

    public int level;

    public String levelLabel;

    public int quantity;

    public String levelRange;

    public int isMyPosition;

    public float rate;
}
