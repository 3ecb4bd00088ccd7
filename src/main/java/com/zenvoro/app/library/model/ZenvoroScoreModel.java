/*
 * Serializable group of per-question ScoreModel items with an item count and a rate.
 */
package com.zenvoro.app.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZenvoroScoreModel implements Serializable {
    public List<ScoreModel> itemList = new ArrayList<>();
    public int itemCount;
    public float pieceRate;
}
