/*
 * Serializable holder of four int counters with no logic of its own.
 */
package com.zenvoro.app.message.bean;

import java.io.Serializable;

public class NewMsgEvent implements Serializable {

    public int scnotify;
    public int tnotify;
    public int sys;
    public int total;
}
