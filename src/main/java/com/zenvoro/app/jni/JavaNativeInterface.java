/*
 * Declares two native entry points that take a mode and a long address, and supplies Java helpers
 * that decode a QR code from an OpenCV Mat and fetch paper data over HTTP. One lookup goes by QR
 * code and register number, the other by paper code and register number. Every helper catches any
 * Throwable, so none throws to its caller. Each returns the decoded text or the response data, an
 * empty string when there is no result, or the exception message when the HTTP calls fail. Both
 * HTTP helpers read the token from the current UserSession's user info, which must be present.
 */
package com.zenvoro.app.jni;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.common.util.QrCodeParser;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.homework.ui.ScanActivity;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.model.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.opencv.core.Mat;

public class JavaNativeInterface {

    private ScanActivity scanActivity;

    public JavaNativeInterface(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    public native String parse(int mode, long addr, ArrayList corners,String qrcode,String questions);

    public native String getCornerPoints(int mode, long addr);

    public String getQrcode(Mat mat) {

        String qrcode = null;
        try {
            LogUtil.logError("start getQrcode()");
            // The decode uses the application context from MyApplication.instance, not the stored
            // ScanActivity.
            qrcode = QrCodeParser.parseQrCode(MyApplication.instance.getApplicationContext(), mat);
            LogUtil.logError("getQrcode()-->qrcode:" + qrcode);
        } catch (Throwable ex) {
            LogUtil.logError("parseQrCode() error:" + ex.getMessage());
        }
        // A thrown error is logged and swallowed, which leaves qrcode null before this emptiness
        // check.
        return StringUtil.isEmpty(qrcode) ? "" : qrcode;

    }

    public String getQuery(String qrcode, String questions) {

        try {
            // The log labels the second argument registerNumber because it fills the
            // registerNumber query parameter below.
            LogUtil.logError("start getQuery()-->qrcode:" + qrcode + ",registerNumber:" + questions);
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // Only qrcode is URL-encoded here; questions and the session token go into the query
            // exactly as given. A null userInfo throws here and ends in the catch below.
            String url = String.format("https://api.edu-service.example/rst/v1/editor/paper-info-for-parser/?qrcode=%s&registerNumber=%s&token=%s&version=1", URLEncoder.encode(qrcode), questions, userInfo.token);
            ApiRequest req = new ApiRequest(url);
            // 2 = POST
            req.setMethod(2);

            // A null result maps to an empty string and a thrown error maps to its message, so the
            // caller gets text on every path.
            ApiResult ret = HttpClient.getInstance().execute(req, "", null);
            if (ret != null) {
                LogUtil.logError("getQuery()-->qrcode:" + qrcode + ",registerNumber:" + questions + ",ret:" + ret.data);
                return ret.data;
            } else {
                LogUtil.logError("getQuery()-->qrcode:" + qrcode + ",registerNumber:" + questions + ",ret:null");
                return "";
            }
        } catch (Throwable ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            LogUtil.logError("getQuery() error:" + ex.getMessage());
            // The caller receives the exception message in place of response data, and that
            // message may be null.
            return ex.getMessage();
        }
    }

    public String getParserInfo4General(String paperCode, String registerNumber) {

        try {
            // The path puts registerNumber before paperCode, the reverse of the parameter order.
            String url = String.format("https://api.edu-service.example/rst/v1/exam/universal-info/%s/%s?token=%s", registerNumber, paperCode, UserSession.getInstance().getUserInfo().token);
            ApiRequest req = new ApiRequest(url);
            // 1 = GET
            req.setMethod(1);
            ApiResult ret = HttpClient.getInstance().execute(req, "", null);
            if (ret != null) {
                LogUtil.logError("getParserInfo4General()-->homeworkCode:" + paperCode + ",registerNumber:" + registerNumber + ",ret:" + ret.data);
                return ret.data;
            } else {
                LogUtil.logError("getParserInfo4General()-->homeworkCode:" + paperCode + ",registerNumber:" + registerNumber + ",ret:" + ret);
                return "";
            }

        } catch (Throwable ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            LogUtil.logError("getParserInfo4General() error:" + ex.getMessage());
            return ex.getMessage();
        }


    }

}
