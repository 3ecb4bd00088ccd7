/*
 * Plain mutable pair of an integer code and a message string.
 */
package com.zenvoro.app.library.share;

/**
 * @Filename: ShareStatus.java
 */
public class ShareStatus {
    public int code;
    public String message;
    
}
