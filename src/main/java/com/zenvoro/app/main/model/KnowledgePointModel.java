/*
 * Serializable tree node: a named point with warning text, a percent, an opened flag and its child
 * nodes.
 */
package com.zenvoro.app.main.model;

import java.io.Serializable;
import java.util.List;

public class KnowledgePointModel implements Serializable {
    public String name;
    public String warning;
    public int percent;
    public boolean isOpened;
    public List<KnowledgePointModel> children;
}
