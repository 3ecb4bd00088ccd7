/*
 * Serializable message model used for MQTT publishing and, through NoticeMessage, for received
 * notices. It carries payload, attachment, sender, receiver, action target, group, id, type and
 * timestamp.
 */
package com.zenvoro.app.message.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.Expose;
import com.zenvoro.app.login.model.UserInfo;

import java.io.Serializable;

public class MessageBean implements Serializable {

    /**
     * With a Gson configured to honor Expose, these serialize = false fields are read but never
     * written.
     */
    @Expose(serialize = false)
    public String my_uid;
    @Expose(serialize = false)
    public String showTime;

    public Payload payload;
    public Attach attach;
    public UserInfo sender;
    public UserInfo receiver;
    public MsgTargetInfo action;
    /**
     * NoticeDispatcher.dispatch parses this with Integer.parseInt, and a non-numeric group drops
     * the message.
     */
    public String group;
    public String msgId = "";
    public String msgType = "";

    public long time;

    @JSONField(name = "readStatus")
    public int read_status = 0;//0表示未读,1表示已读
    /**
     * MqttConnection.updateSendStatus sets this to 1 when sent and -1 when failed; it stays 0
     * until then.
     */
    @Expose(serialize = false)
    public int send_status;

    /**
     * Equality uses only msgType and time, so two "reply" beans with time 1000 are equal even with
     * different msgIds.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MessageBean) {
            MessageBean o1 = (MessageBean) o;
            if (!msgType.equals(o1.msgType))
                return false;
            if (time != o1.time)
                return false;
            return true;
        }
        return false;
    }
}
