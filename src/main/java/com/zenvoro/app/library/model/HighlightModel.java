/*
 * Serializable pair of a highlight's numeric key and its label.
 */
package com.zenvoro.app.library.model;

import java.io.Serializable;

public class HighlightModel implements Serializable {
    public int highlightsKey;
    public String highlightsLabel;
}
