/*
 * Sends a ShareBean to a share channel chosen by number. Values 1 and 2 use WeChatShare with
 * scenes 0 and 1, 3 uses QqShare, and any other value does nothing.
 */
package com.zenvoro.app.common.util;

import android.app.Activity;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.library.share.QqShare;
import com.zenvoro.app.library.share.ShareBean;
import com.zenvoro.app.library.share.WeChatShare;
import com.tencent.tauth.IUiListener;

public class ShareHelper {

    /**
     * Null until a QQ share runs, after which it holds that QqShare as the IUiListener for callers
     * to fetch.
     */
    private IUiListener qqListener;

    public IUiListener getQqListener() {
        return qqListener;
    }

    public void share(Activity activity, int way, ShareBean shareBean) {
        switch (way) {
            case 1: {
                WeChatShare weChatShare = new WeChatShare(MyApplication.instance, "YOUR_WECHAT_APP_ID");
                weChatShare.setScene(0);
                weChatShare.share(shareBean);
                break;
            }
            case 2: {
                WeChatShare weChatShare = new WeChatShare(MyApplication.instance, "YOUR_WECHAT_APP_ID");
                weChatShare.setScene(1);
                weChatShare.share(shareBean);
                break;
            }
            case 3: {
                QqShare qqShare = new QqShare(activity, "YOUR_QQ_APP_ID");
                // Replaced on each QQ share, so getQqListener returns the most recent one.
                qqListener = qqShare;
                qqShare.share(shareBean);
                break;
            }
        }
    }
}
