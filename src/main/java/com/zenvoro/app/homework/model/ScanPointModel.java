/*
 * A single scan point given as float x and y coordinates.
 */
package com.zenvoro.app.homework.model;

import java.io.Serializable;

public class ScanPointModel implements Serializable {
    public float x;

    public float y;

}
