/*
 * Wraps the app's WebView so that web pages can talk to native screens. Construction configures
 * settings, installs the page clients and exposes the object from getHtmlObject to scripts as
 * jsObj. Script calls on that object become tagged actions with parameter maps for the listener
 * set by setIWebActionListener, while progress, title and load events go to the listener set by
 * setWebViewListener. loadUrl and onPageStart record the hosts that gate the session token and
 * signing, and goBackTo works with onPageStarted through pendingUrl to step back through history.
 * callJs runs a named page function only if the page defines it.
 */
package com.zenvoro.app.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.common.util.IntentRouter;
import com.zenvoro.app.library.model.RightNavBtnModel;
import com.zenvoro.app.library.util.ActivityUtil;
import com.zenvoro.app.library.util.ApkInstaller;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.model.UserInfo;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

public class ZenvoroWebView extends WebView {
    private Activity activity;
    private final String logTag="web_enlong";
    /**
     * Substring of the history entry goBackTo is looking for; null or empty when no walk back is
     * in progress. onPageStarted clears it on a match or once history runs out.
     */
    private String pendingUrl;
    // The host of the page the app loaded and of the page now shown: only the app's page gets the session.
    private volatile String appHost, pageHost;


    public ZenvoroWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public ZenvoroWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    private void initWebView(Context context) {
        // The context must be an Activity or this cast throws; the activity is later used for the
        // location dialog and for starting intents.
        activity = (Activity) context;
        getSettings().setJavaScriptEnabled(true);
        requestFocus();

        //設定為預設的編碼方式為UTF-8
        getSettings().setDefaultTextEncodingName("utf-8");
        //把縮放模式要重新設定。
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        getSettings().setDatabaseEnabled(true);
        //讓ViewPort根據HTML的內容來決定
        getSettings().setUseWideViewPort(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //取得APP目錄路徑
        String cacheDirPath = context.getDir("database", Context.MODE_PRIVATE).getPath();
        //開啟GeoLocation功能
        getSettings().setGeolocationEnabled(true);
        //設定定位資料庫的路徑
        getSettings().setGeolocationDatabasePath(cacheDirPath);

        getSettings().setDomStorageEnabled(true);
        //註冊WebView的事件監聽。
        setupListeners();
        //設定一個讓JavaScript能夠呼叫到的物件。
        this.addJavascriptInterface(this.getHtmlObject(), "jsObj");

        //獲得焦點，就可以操作到裡面的網頁頁面。
        setFocusableInTouchMode(true);


        // Mixed-content mode is only set from API 21, where the setting exists; compatibility mode
        // lets an HTTPS page load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The stock user agent is passed through ApkInstaller.buildUserAgent with the fixed
        // strings shown, and the result replaces it for this view's requests.
        String oldUserAgent=getSettings().getUserAgentString();
        String newUserAgent=ApkInstaller.buildUserAgent(activity,oldUserAgent,"student","1.7.2");

        getSettings().setUserAgent(newUserAgent);
    }

    /***
     * 註冊WebView的相關事件監聽。
     */
    private void setupListeners(){
        //WebChromeClient處理定位權限、載入進度與網頁Title變化。
        setWebChromeClient(new WebChromeClient() {

            // The user is asked in a dialog that cannot be dismissed without a button. Either
            // button answers the callback for that origin without asking the engine to remember
            // the choice, so the question can come up again on a later request.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback)
            {
                new AlertDialog.Builder(activity)
                        .setMessage("是否允许 " + origin + " 获取您的位置？")
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);//注意個函數，第二個參數就是是否同意定位權限，第三個是是否希望內核記住
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                LogUtil.logInfo(logTag,"onGeolocationPermissionsShowPrompt");
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress and title are forwarded only after setWebViewListener has been called;
                // otherwise they are dropped.
                if(eventListener!=null){
                    eventListener.onProgressChanged(view,newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if(eventListener!=null){
                    eventListener.onReceivedTitle(view,title);
                }
            }
        });
        //WebViewClient主要在偵測網頁載入開始與結束。
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(eventListener!=null){
                    eventListener.onPageFinished(view,url);
                }
                // After the listener runs, the page's nativeDidRegisterJSBridge function is called
                // with no arguments if the page defines it; see callJs.
                callJs("nativeDidRegisterJSBridge","");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // pageHost is updated first, so bridge calls from the new page are checked against
                // its own host.
                onPageStart(url);
                LogUtil.logInfo(logTag,"onPageStarted");
                if(eventListener!=null){
                    eventListener.onPageStarted(view,url,favicon);
                }
                // Continues a goBackTo walk. Each started page either contains the pending
                // substring and ends the walk, or triggers another goBack until history is
                // exhausted. Example: with history list, detail, edit, goBackTo("list") starts
                // detail, which does not match, so one more goBack reaches list and clears
                // pendingUrl.
                if(!StringUtil.isEmpty(pendingUrl)){
                    if(url.contains(pendingUrl)){
                        pendingUrl=null;
                    }
                    else if(canGoBack()){
                        goBack();
                    }
                    else{
                        pendingUrl=null;
                    }
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                // Load errors are only logged before the default handling runs.
                LogUtil.logInfo(logTag,"onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);

                LogUtil.logInfo(logTag,"onReceivedSslError");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links containing this marker string are swallowed: loading stops and returning
                // true tells the view not to load them.
                if(url.indexOf("http://goforwardsoftwarewithopenmenu") != -1) {
                    view.stopLoading();

                    if(activity.getParent()==null)
                    {

                    }

                    return true;
                }
                try{
                    // Links containing the app scheme anywhere, and tel: links, are handed to the
                    // system instead of being loaded. An exception here is printed and the link
                    // falls through to the default path below.
                    if(url.contains("zenvoro://")){
                        view.stopLoading();
                        IntentRouter.openUrl(activity,url);
                        return true;
                    }
                    else if(url.startsWith("tel:")) {
                        view.stopLoading();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        activity.startActivity(intent);
                        return true;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // For every other link the current page's onDBNewOpenBack hook runs if it is
                // defined, with its result ignored, and returning false lets the view load the URL
                // itself. Below API 19 the hook runs through loadUrl with a javascript: URL, whose
                // null host leaves appHost unchanged.
                if (Build.VERSION.SDK_INT >= 19) {

                    evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                else{
                    loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
                }
                return false;
            }

        });

        //使輸入焦點與網頁中的輸入元件一樣。
        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves the event to the WebView, so taps still reach the
                // page after focus is requested.
                switch (event.getAction()) { //view.requestFocus()使輸入焦點與網頁中的輸入元件一樣。
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus())
                            v.requestFocus();
                        break;
                }
                return false;
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,String mimetype, long contentLength) {

                // Downloads are not saved by the view. The URL is opened with an ACTION_VIEW
                // intent, and the other arguments are ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public void loadUrl(String url) {
        // Only URLs with a host update appHost. For a javascript: URL or a bare path, Uri.getHost
        // returns null, so the app host stays what the last real page load set.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            appHost = host;
        }
        super.loadUrl(url);
    }

    /** Called as each page starts, by whichever client the view has. */
    public void onPageStart(String url) {
        // A URL without a host sets pageHost to null, which isAppPage never counts as a match.
        pageHost = Uri.parse(url).getHost();
    }

    private boolean isAppPage() {
        // True only when both hosts are known and equal. Example: if loadUrl opened a page on one
        // host and the user then followed a link to another host, the hosts differ. getToken and
        // signData then return empty strings, and onTokenErr does nothing.
        return appHost != null && appHost.equals(pageHost);
    }

    public void goBackTo(String url){

        // Set before goBack, so the onPageStarted that this goBack triggers already sees the
        // target.
        pendingUrl=url;
        goBack();
    }

    public void callJs( String methodName, String param){
        if (Build.VERSION.SDK_INT >= 19) {

            // param is inserted as raw JavaScript source, so string arguments must carry their own
            // quotes, and an empty param calls with no arguments. Example: callJs("f","'a'") runs
            // if(window.f){f('a')}. The guard makes the call a no-op on pages that lack the
            // function.
            evaluateJavascript("if(window."+methodName+"){"+methodName+"("+param+")}", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });

        }
        else{

            // Before API 19 the same snippet goes through the overridden loadUrl as a javascript:
            // URL.
            loadUrl("javascript:if(window."+methodName+"){"+methodName+"("+param+")}");
        }

    }


    public Object getHtmlObject() {
        Object insertObj = new Object() {
            @JavascriptInterface                    //定義為可由JavaScript呼叫。
            public String getToken() {
                LogUtil.logInfo("ZENVORO_TAG", "getToken");
                // The token goes only to a page whose host matches the page the app loaded; with
                // no signed-in user, or on any other host, an empty string is returned.
                UserInfo user=UserSession.getInstance().getUserInfo();
                if(user==null || !isAppPage())
                    return "";
                return user.token;
            }

            @JavascriptInterface                    //定義為可由JavaScript呼叫。
            public void onTokenErr() {
                LogUtil.logInfo(logTag, "web onTokenErr");
                // Logout happens only when the report comes from the app's own page.
                if (isAppPage()) {
                    MyApplication.instance.logout();
                }
            }

            @JavascriptInterface                    //定義為可由JavaScript呼叫。
            public String getNavInfo() {


                //navHeight,titleFontSize,rightBtnFontSize,density
                int density=DensityUtil.dip2px(getContext(),1);
                String navInfo=String.format("{\"navHeight\":%s,\"titleFontSize\":%s,\"rightBtnFontSize\":%s,\"density\":%s}"
                ,45*density,19*density,15*density,density);

                LogUtil.logWarn("getNavInfo():"+navInfo);
                return navInfo;
            }

            @JavascriptInterface
            public void setRightNavBtn(String data) {
                // The JSON is parsed only when an action listener exists, and the four button
                // fields are copied into the map sent under set_right_nav_btn.
                if (actionListener != null) {
                    RightNavBtnModel navBtnModel = JSONObject.parseObject(data, RightNavBtnModel.class);
                    HashMap hashMap=new HashMap();
                    hashMap.put("text",navBtnModel.text);
                    hashMap.put("iconUrl",navBtnModel.iconUrl);
                    hashMap.put("methodName",navBtnModel.methodName);
                    hashMap.put("color",navBtnModel.color);
                    actionListener.onReceiveAction("set_right_nav_btn", hashMap);
                }
            }

            @JavascriptInterface
            public void setLeftNavBtn(String data) {
                // Same parsing into RightNavBtnModel as the right button; only the tag differs.
                if (actionListener != null) {
                    RightNavBtnModel navBtnModel = JSONObject.parseObject(data, RightNavBtnModel.class);
                    HashMap hashMap=new HashMap();
                    hashMap.put("text",navBtnModel.text);
                    hashMap.put("iconUrl",navBtnModel.iconUrl);
                    hashMap.put("methodName",navBtnModel.methodName);
                    hashMap.put("color",navBtnModel.color);
                    actionListener.onReceiveAction("set_left_nav_btn", hashMap);
                }
            }

            // This method and the next three send parameterless show or hide tags for the top and
            // bottom bars, and do nothing without an action listener.
            @JavascriptInterface
            public void showTopNavigationBar() {
                if (actionListener != null) {
                    actionListener.onReceiveAction("show_top_nav", null);
                }
            }

            @JavascriptInterface
            public void hideTopNavigationBar() {
                if (actionListener != null) {
                    actionListener.onReceiveAction("hide_top_nav", null);
                }
            }

            @JavascriptInterface
            public void hideBottomNavigationBar() {
                if (actionListener != null) {
                    actionListener.onReceiveAction("hide_bottom_nav", null);
                }
            }

            @JavascriptInterface
            public void showBottomNavigationBar() {
                if (actionListener != null) {
                    actionListener.onReceiveAction("show_bottom_nav", null);
                }
            }

            // exit and goBack() only pass their tags on. The string onReceiveAction returns is
            // ignored here and in every other call in this class.
            @JavascriptInterface
            public void exit() {
                LogUtil.logInfo("ZENVORO_TAG", "exit");
                if (actionListener != null) {
                    LogUtil.logInfo("ZENVORO_TAG", "onReceiveAction exit");
                    actionListener.onReceiveAction("exit", null);
                }
            }

            @JavascriptInterface
            public void goBack() {
                LogUtil.logInfo("ZENVORO_TAG", "exit");
                if (actionListener != null) {
                    LogUtil.logInfo("ZENVORO_TAG", "onReceiveAction exit");
                    actionListener.onReceiveAction("go_back", null);
                }
            }

            @JavascriptInterface
            public void goBack(String data) {

                if (actionListener != null) {

                   HashMap hashMap=new HashMap();
                    // A numeric argument is a step count sent as go_back_times, so "2" gives times
                    // 2; anything else is passed on as a URL under go_back_url.
                    if(ActivityUtil.isNumber(data)){
                        hashMap.put("times",Integer.valueOf(data));
                        actionListener.onReceiveAction("go_back_times", hashMap);
                    }
                    else{
                        hashMap.put("url",data);
                        actionListener.onReceiveAction("go_back_url", hashMap);
                    }

                }
            }
            @JavascriptInterface
            public void setCurQuestion(String itemId, int tid) {
                LogUtil.logInfo("ZENVORO_TAG", "setCurQuestion:"+itemId+tid);
                if (actionListener != null) {
                    HashMap hashMap=new HashMap();
                    hashMap.put("itemId",itemId);
                    // tid travels under the key state, and receivers must match the tag spelling
                    // quetion_item exactly.
                    hashMap.put("state",tid);
                    actionListener.onReceiveAction("quetion_item", hashMap);
                }
            }

            @JavascriptInterface
            public void seeQuestionDetail(String linkUrl, String itemId) {
                LogUtil.logInfo("ZENVORO_TAG", "seeQuestionDetail");
                if (actionListener != null) {
                    HashMap hashMap=new HashMap();
                    hashMap.put("itemId",itemId);
                    hashMap.put("linkUrl",linkUrl);
                    // The listener gets both the item id and the link, and opening the detail is
                    // left to it.
                    actionListener.onReceiveAction("quetion_detail", hashMap);
                }
            }

            @JavascriptInterface
            public void seeAnswerState(String itemId, String quesitonId) {
            }

            @JavascriptInterface
            public void reappearNeedReload(boolean isReload) {
                if (actionListener != null) {
                    LogUtil.logWarn("isReload:"+isReload);
                }
            }

            @JavascriptInterface
            public String signData(String data) {

                // Signing uses the session's extra value and happens only for the app's page;
                // other hosts get an empty string.
                return isAppPage() ? ApkInstaller.sign(UserSession.getInstance().getExtra(),data) : "";
            }
        };

        return insertObj;
    }



    /**
     * Receives bridge actions from page scripts; its type is the nested interface below.
     */
    private WebActionListener actionListener;
    /**
     * A separate, package-level listener type with the same simple name. It receives progress,
     * title and page start and finish events from the built-in clients.
     */
    private com.zenvoro.app.common.view.WebActionListener eventListener;
    /**
     * Replaces the client installed in setupListeners, so link routing, the pendingUrl walk and
     * the page-finished bridge call are lost. pageHost then updates only if the new client calls
     * onPageStart.
     */
    public void setCustomWebViewClient(WebViewClient webViewClient) {
        setWebViewClient(webViewClient);
    }

    public void setIWebActionListener(WebActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setWebViewListener(com.zenvoro.app.common.view.WebActionListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Each action carries a tag and a map, which is null for tags without parameters; the returned
     * string is not used by this class.
     */
    public interface WebActionListener {
        String onReceiveAction(String actionTag, HashMap params);
    }

}
