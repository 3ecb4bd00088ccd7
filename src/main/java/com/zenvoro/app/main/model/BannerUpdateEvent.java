/*
 * Serializable holder for a banners JSON string, carried as an event.
 */
package com.zenvoro.app.main.model;

import java.io.Serializable;

public class BannerUpdateEvent implements Serializable {
    public String bannersJson;
}
