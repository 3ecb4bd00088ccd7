/*
 * Serializable holder of three integer counts named favoriteMistake, favorite and mistake.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class FavorMistakeDistributeModel implements Serializable {
    public int favoriteMistake;

    public int favorite;

    public int mistake;
}
