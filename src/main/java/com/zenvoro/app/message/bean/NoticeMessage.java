package com.zenvoro.app.message.bean;

import java.io.Serializable;

/**
 * 通知消息实体
 */

public class NoticeMessage extends MessageBean implements Serializable {

}
