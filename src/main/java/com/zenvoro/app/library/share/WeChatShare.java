/*
 * Sends ShareBean content to WeChat through the open SDK's IWXAPI. The constructor creates the API
 * and registers it with the app ID, and setScene stores the target scene that each later share
 * call copies into its request. share first checks that WeChat is installed and new enough, then
 * builds a text, image or webpage message from shareType and sends it. Image paths are decoded
 * with BitmapUtil and shrunk to a 120x120 thumbnail, whose JPEG bytes go into thumbData.
 */
package com.zenvoro.app.library.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.BitmapUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @Filename: WeChatShare.java
 */
public class WeChatShare {

    private Context context;
    private IWXAPI api;
    /**
     * Sent as req.scene on every share until setScene changes it; starts at 0.
     */
    private int scene = 0;

    public WeChatShare(Context context, String appID) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, appID);
        api.registerApp(appID);
    }

    /**
     * Tags a request with a type prefix plus the current time in milliseconds, such as "img"
     * followed by the millis; a null type yields the millis alone.
     */
    private String buildTransactionId(final String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }


    public void setScene(int scene) {
        this.scene = scene;
    }

    // 分享到微信，目标场景由 setScene 决定
    public void share(ShareBean data) {
        IWXAPI wxApi = api;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.wechatpay_weixin_install_notices1,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Rejects WeChat versions whose supported API level is below the SDK minimum, showing a
        // short toast and sending nothing.
        if (wxApi.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
            Toast.makeText(context, R.string.wechatpay_weixin_install_notices2,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        Bitmap bmp;
        switch (data.shareType) {
            case 0:
                WXTextObject textObj = new WXTextObject();
                textObj.text = data.text;
                msg.mediaObject = textObj;
                msg.description = data.text;
                req.message = msg;
                req.transaction = buildTransactionId("text");
                break;
            case 1:
                // With a null imgPath the message goes out with no media object and no thumbnail.
                if (data.imgPath != null) {
                    bmp = BitmapUtil.decodeSampledFile(data.imgPath);
                    WXImageObject imgObj = new WXImageObject(bmp);
                    msg.mediaObject = imgObj;

                    // The thumbnail is scaled before the full-size bitmap is recycled, because it
                    // is made from that bitmap's pixels.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                    bmp.recycle();
                    msg.thumbData = BitmapUtil.bitmapToBytes(thumbBmp);
                }
                req.transaction = buildTransactionId("img");
                break;

            case 2:
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = data.link;
                msg.mediaObject = webpage;
                if (!TextUtils.isEmpty(data.imgPath)) {
                    Bitmap bitmap = BitmapUtil.decodeSampledFile(data.imgPath);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                    bitmap.recycle();
                    msg.thumbData = BitmapUtil.bitmapToBytes(thumbBmp);
                }
                req.transaction = buildTransactionId("webpage");
                break;
        }

        // Set here for every shareType; a value other than 0, 1 or 2 matches no case, so msg stays
        // empty and the transaction is not set.
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);

    }
}
