/*
 * Serializable object whose sole field is an item id string.
 */
package com.zenvoro.app.exam.model;

import java.io.Serializable;

public class FavorUpdateEvent implements Serializable {
    public String itemId;
}
