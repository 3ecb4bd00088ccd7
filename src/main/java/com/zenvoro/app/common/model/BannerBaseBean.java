/*
 * Serializable holder for one banner's image, click target, page title, position and start/end
 * values, with public fields and no logic.
 */
package com.zenvoro.app.common.model;

import java.io.Serializable;

public class BannerBaseBean implements Serializable{
    public int canClick;
    public String clickUrl;
    public int defId;
    public int endAt;
    public String imageUrl;
    public String pageTtile;
    public String position;
    public int startAt;
}
