/*
 * Serializable holder of four string fields named fTops, upTops, downTops and lTops.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class TopRankModel implements Serializable {

    public String fTops;

    public String upTops;

    public String downTops;

    public String lTops;
}
