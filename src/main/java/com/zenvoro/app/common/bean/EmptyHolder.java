/*
 * Marker type with no fields or methods.
 */
package com.zenvoro.app.common.bean;

public class EmptyHolder {

}
