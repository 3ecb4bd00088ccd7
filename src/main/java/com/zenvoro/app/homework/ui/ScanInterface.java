/*
 * Callbacks a scan overlay fragment fires at its host when tapped.
 */
package com.zenvoro.app.homework.ui;

public interface ScanInterface {

    void takePicture();

    void focus();

}
