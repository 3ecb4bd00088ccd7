/*
 * Serializable read-state record for a message id and type; read_status defaults to 1.
 */
package com.zenvoro.app.message.bean;

import java.io.Serializable;

public class MsgReadEvent implements Serializable {

    public String msgId;
    public String msgType;
    public int read_status = 1;
}
