/*
 * Serializable holder for share content: title, text, image path or URL, link, and an integer
 * content type that WeChatShare switches on.
 */
package com.zenvoro.app.library.share;

import java.io.Serializable;

/**
 * @Filename: ShareBean.java
 */
public class ShareBean implements Serializable {
    public String title;
    public String text;
    public String imgPath;
    public String imgUrl;
    public String link;
    public int shareType;//0-纯文字 1-纯图片 2-图文(网页)

}
