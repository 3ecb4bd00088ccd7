/*
 * Shows one web page inside a fragment under a native title bar, and lets the page take over that
 * bar's buttons. initView finds the views and registers this fragment as the web view's listener,
 * then initData reads the arguments bundle, sets the title and flags, and loads the URL. When the
 * bottom-nav flag is set, initData also installs its own WebViewClient: it passes page start and
 * finish back to this fragment, posts ToggleEvent to show or hide the bottom navigation, and
 * routes custom-scheme and tel: links. The page drives the bar through onReceiveAction, storing
 * JavaScript function names that clickLeftButton and clickRightButton later call. onPageStarted
 * clears those names, so each new page starts with the native back behavior.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.util.IntentRouter;
import com.zenvoro.app.common.view.ZenvoroWebView;
import com.zenvoro.app.common.view.WebActionListener;
import com.zenvoro.app.library.event.ToggleEvent;
import com.zenvoro.app.library.util.ColorUtil;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.NoNetworkOrDataView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both listener interfaces so the web view can report progress, title and page events
 * here, and hand page-issued actions to onReceiveAction.
 */
public class WebBaseFragment extends MyBaseFragment implements View.OnClickListener, ZenvoroWebView.WebActionListener, WebActionListener {

    /**
     * Keys of the arguments bundle; initData and onPageFinished dereference getArguments()
     * directly, so the fragment must be created with a non-null arguments bundle.
     */
    public static final String KEY_TITLE = "key_load_title";

    public static final String KEY_URL = "key_load_url";

    /**
     * Read with a default of false, so unless this key is true, onPageStarted hides the right text
     * button and the more icon on every new page.
     */
    public static final String KEY_SET_RIGHT_BUTTON = "key_set_right_btn";
    public static final String KEY_HIDE_BACK_BTN = "key_hide_back_btn";
    public static final String KEY_HIDE_TITLE = "key_hide_title";
    /**
     * When true, initData installs the custom WebViewClient that toggles the bottom navigation and
     * handles special links.
     */
    public static final String KEY_IS_SHOW_OR_HIDE_BOTTOM_NAV = "key_show_hide_bottom_nav";

    private ProgressBar progressBar;
    private final String TAG = "WEB_TAG";
    public ZenvoroWebView webView;
    private NoNetworkOrDataView errView;
    /**
     * Assigned only when the URL argument is non-empty; otherwise getUrl keeps returning the empty
     * string.
     */
    private String url = "";
    private ImageView btnMore;
    private ImageView btn_close;
    private TextView titleText;
    private RelativeLayout rl_title;
    private ImageView back_btn;
    private TextView tv_left_btn;
    private TextView tv_right_btn;
    /**
     * Names of global JavaScript functions the page registered for the bar buttons; null or empty
     * means the native behavior is used, and onPageStarted resets both to null.
     */
    private String rightBtnMethodName;
    private String leftBtnMethodName;
    /**
     * The true initial value is overwritten in initData, so setIsSetRightButton only has lasting
     * effect when called after initData.
     */
    private boolean isSetRightButton = true;
    /**
     * Set by the go_back_url action and cleared once a started URL contains it; only the custom
     * client checks it.
     */
    private String goBackUrl; // 需要退回到的目标网址

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_web_base, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because initData uses titleText, rl_title, back_btn and
        // webView.
        initView(view);
        initData();
    }

    private void initView(View view) {
        errView = (NoNetworkOrDataView) view.findViewById(R.id.err_view);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        tv_left_btn = (TextView) view.findViewById(R.id.tv_left_btn);
        btnMore = (ImageView) view.findViewById(R.id.btn_more);
        btn_close = (ImageView) view.findViewById(R.id.btn_close);
        titleText = (TextView) view.findViewById(R.id.title);
        webView = (ZenvoroWebView) view.findViewById(R.id.web_view);
        // Two separate registrations: one for progress, title and page callbacks, one for actions
        // sent by the page.
        webView.setWebViewListener(this);
        webView.setIWebActionListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        btnMore.setOnClickListener(this);
        back_btn = (ImageView) view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        tv_right_btn = (TextView) view.findViewById(R.id.tv_right_btn);
        tv_right_btn.setOnClickListener(this);
        // The right text button stays hidden until a set_right_nav_btn action gives it text.
        tv_right_btn.setVisibility(View.GONE);
        btn_close.setOnClickListener(this);
        tv_left_btn.setOnClickListener(this);
    }

    protected void initData() {

        isSetRightButton = getArguments().getBoolean(KEY_SET_RIGHT_BUTTON, false);

        if (getArguments().getBoolean(KEY_IS_SHOW_OR_HIDE_BOTTOM_NAV, false)) {
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // After the fragment's own finish handling, tells the page the bridge is
                    // ready; an empty jsonValue yields the no-argument call
                    // if(window.nativeDidRegisterJSBridge){nativeDidRegisterJSBridge()}.
                    WebBaseFragment.this.onPageFinished(webView, url);
                    callJavascript("nativeDidRegisterJSBridge", "");
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                    // The fragment's onPageStarted makes back_btn visible, so the URL check below
                    // must run after it to be able to hide back_btn again.
                    WebBaseFragment.this.webView.onPageStart(url);
                    LogUtil.logInfo("WEB_TAG", "onPageStarted");
                    WebBaseFragment.this.onPageStarted(webView, url, bitmap);

                    // On the fixed health index page, back and close are hidden and the bottom
                    // navigation is shown with ToggleEvent(true); every other URL restores both
                    // buttons and posts ToggleEvent(false).
                    if (url.contains("https://ext.campus.example/health/index.html")) {
                        back_btn.setVisibility(View.GONE);
                        btn_close.setVisibility(View.GONE);
                        EventBus.getDefault().post(new ToggleEvent(true));
                    } else {
                        back_btn.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new ToggleEvent(false));
                    }
                    //未到达 goBackUrl 时一直后退，到达后清除
                    if (!StringUtil.isEmpty(goBackUrl)) {
                        // While a target is pending and the started URL does not contain it, the
                        // whole history is unwound; the first started URL that contains it clears
                        // goBackUrl, so later navigations are unaffected.
                        if (!url.contains(goBackUrl))
                            while (WebBaseFragment.this.webView.canGoBack())
                                WebBaseFragment.this.webView.goBack();
                        else
                            goBackUrl = null;
                    }
                }

                @Override
                public void onReceivedError(WebView webView, int errCode, String description,
                                            String failingUrl) {
                    // Only logs; error handling is left to the default client.
                    LogUtil.logInfo("WEB_TAG", "onReceivedError");
                    super.onReceivedError(webView, errCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // super runs before logging, so the default client's SSL decision is
                    // unchanged.
                    super.onReceivedSslError(view, handler, error);
                    LogUtil.logInfo("WEB_TAG", "onReceivedSslError");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A fixed marker URL is consumed: loading stops and true is returned, so the
                    // web view does not navigate to it.
                    if (url.indexOf("http://goforwardsoftwarewithopenmenu") != -1) {
                        view.stopLoading();
                        if (getActivity().getParent() == null) {
                        }

                        return true;
                    }
                    try {
                        // Any URL containing the app scheme goes to IntentRouter, and tel: links
                        // go to an ACTION_VIEW intent; if either throws, the trace is printed and
                        // the URL falls through to normal loading below.
                        if (url.contains("zenvoro://")) {
                            view.stopLoading();
                            IntentRouter.openUrl(getActivity(), url);
                            return true;
                        }
                        if (url.startsWith("tel:")) {
                            view.stopLoading();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // For every other URL the page's onDBNewOpenBack is called if it exists, and
                    // false lets the web view load the URL itself; evaluateJavascript is used from
                    // KITKAT on, a javascript: URL before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    } else {
                        loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
                    }
                    return false;
                }
            };
            webView.setCustomWebViewClient(webViewClient);
        }

        // This local shadows the field; a null or empty URL returns early, leaving the title, bar
        // visibility and loading untouched.
        String url = getArguments().getString(KEY_URL);
        if (TextUtils.isEmpty(url))
            return;
        this.url = url;

        String title = getArguments().getString(KEY_TITLE);
        titleText.setText(title);

        Boolean isHideTitle = getArguments().getBoolean(KEY_HIDE_TITLE, false);
        if (isHideTitle) {
            rl_title.setVisibility(View.GONE);
        }
        Boolean isHideBackBtn = getArguments().getBoolean(KEY_HIDE_BACK_BTN, false);
        if (isHideBackBtn) {
            back_btn.setVisibility(View.GONE);
        }
        LogUtil.logInfo("WEB_TAG", "setTile:" + title);

        // With no network the error view is shown and nothing is loaded; this method does not
        // retry.
        if (!checkNet()) {
            errView.showNoNetwork();
        } else {
            webView.loadUrl(url);
        }
        LogUtil.logInfo("WEB_TAG", "url:" + url);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        LogUtil.logInfo("WEB_TAG", "onProgressChanged:" + progress);
        // Progress comes from the web view as a value in 0–100, which matches the ProgressBar's
        // default maximum of 100.
        progressBar.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        LogUtil.logInfo("WEB_TAG", "onReceivedTitle:" + title);
        titleText.setText(title == null || title.startsWith("http") || title.length() > 30 ? "" : title);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Showing the bar on every finish overrides an earlier hide_top_nav from the page, unless
        // the hide-title argument is set.
        if (!getArguments().getBoolean(KEY_HIDE_TITLE, false))
            rl_title.setVisibility(View.VISIBLE);
        LogUtil.logInfo("WEB_TAG", "onPageFinished");
        // Fades the progress bar from opaque to transparent over 2000 ms, and fillAfter keeps it
        // transparent when the animation ends.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(2000);
        aa.setFillAfter(true);
        progressBar.startAnimation(aa);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Per-page reset: button callbacks from the previous page are dropped and the left text
        // button gives way to the back arrow.
        rightBtnMethodName = null;
        leftBtnMethodName = null;
        back_btn.setVisibility(View.VISIBLE);
        tv_left_btn.setVisibility(View.GONE);
        if (!isSetRightButton) {
            tv_right_btn.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers are resumed and paused together with the fragment's onResume and onPause.
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress fade if it is still running when the fragment is destroyed.
        progressBar.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the left text button share one handler, so a page-set left method
            // applies to both.
            case R.id.back_btn:
            case R.id.tv_left_btn:
                clickLeftButton();
                break;
            case R.id.btn_more:
                doMoreAction();
                break;
            case R.id.btn_close:
                // Close steps back until there is no more history, which leaves the first page of
                // the session.
                while (webView.canGoBack())
                    webView.goBack();
                break;
            case R.id.tv_right_btn://原生右键功能
                clickRightButton();
                break;
        }
    }

    /**
     * Returns whether a step back was taken, so a caller can run its own back handling when this
     * returns false.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void doMoreAction() {
        clickRightButton();
    }

    public ImageView getBtnMore() {
        return btnMore;
    }

    public String getUrl() {
        return url;
    }


    public TextView getTitleTextView() {
        return titleText;
    }

    /**
     * Builds "if(window.key){key(jsonValue)}" with jsonValue inserted verbatim as JavaScript
     * source; for example key "f" and value {"a":1} give if(window.f){f({"a":1})}.
     */
    public void callJavascript(String key, final String jsonValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("if(window." + key + "){" + key + "(" + jsonValue + ")}", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } else {
            webView.loadUrl("javascript:if(window." + key + "){" + key + "(" + jsonValue + ")}");
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public String onReceiveAction(String action, final HashMap params) {
        if (action.equals("exit")) {

        } else if (action.equals("hide_bottom_nav")) {
            // Same event mapping as in the custom client: ToggleEvent(false) hides the bottom
            // navigation, true shows it.
            EventBus.getDefault().post(new ToggleEvent(false));
        } else if (action.equals("show_bottom_nav")) {
            EventBus.getDefault().post(new ToggleEvent(true));
        } else {
            this.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (action.equals("hide_top_nav")) {
                        rl_title.setVisibility(View.GONE);
                    } else if (action.equals("show_top_nav")) {
                        rl_title.setVisibility(View.VISIBLE);
                    } else if (action.equals("set_right_nav_btn")) {
                        // Text and icon are handled independently, so the page can show the text
                        // button, the icon button, or both; the icon button also runs
                        // clickRightButton through doMoreAction.
                        String text = (String) params.get("text");
                        String iconUrl = (String) params.get("iconUrl");
                        String methodName = (String) params.get("methodName");
                        String color = (String) params.get("color");
                        if (!StringUtil.isEmpty(text)) {
                            tv_right_btn.setText(text);
                            tv_right_btn.setVisibility(View.VISIBLE);
                        } else {
                            tv_right_btn.setVisibility(View.GONE);
                        }
                        if (!StringUtil.isEmpty(iconUrl)) {
                            ImageLoader.loadCircle(iconUrl, R.drawable.transform, btnMore);
                            btnMore.setVisibility(View.VISIBLE);
                        } else {
                            btnMore.setVisibility(View.GONE);
                        }

                        if (!StringUtil.isEmpty(color)) {
                            tv_right_btn.setTextColor(parseNavColor(color));
                        } else {
                            tv_right_btn.setTextColor(ColorUtil.getColor(getContext(), R.color.green));
                        }

                        // 右键面的方法
                        rightBtnMethodName = methodName;
                    } else if (action.equals("set_left_nav_btn")) {
                        //左键显示
                        String methodName = (String) params.get("methodName");
                        String text = (String) params.get("text");
                        String iconUrl = (String) params.get("iconUrl");
                        String color = (String) params.get("color");
                        // Text replaces the back arrow, but an icon then makes back_btn visible
                        // again with the loaded image, so text and icon can show together.
                        if (!StringUtil.isEmpty(text)) {
                            tv_left_btn.setText(text);
                            tv_left_btn.setVisibility(View.VISIBLE);
                            back_btn.setVisibility(View.GONE);
                        } else {
                            tv_left_btn.setVisibility(View.GONE);
                            back_btn.setVisibility(View.VISIBLE);
                        }
                        if (!StringUtil.isEmpty(iconUrl)) {
                            ImageLoader.loadCircle(iconUrl, R.drawable.transform, back_btn);
                            back_btn.setVisibility(View.VISIBLE);
                        }

                        if (!StringUtil.isEmpty(color)) {
                            tv_left_btn.setTextColor(parseNavColor(color));
                        } else {
                            tv_left_btn.setTextColor(ColorUtil.getColor(getContext(), R.color.green));
                        }

                        // From now on, clicks on either left control call this page function
                        // instead of going back.
                        leftBtnMethodName = methodName;
                    } else if (action.equals("go_back")) {
                        webView.goBack();
                    } else if (action.equals("go_back_times")) {
                        // The pre-decrement loop steps back exactly times times; for example 3
                        // runs with times at 2, 1 and 0, while 0 or a negative value does nothing.
                        int times = (Integer) params.get("times");
                        while (--times >= 0) {
                            webView.goBack();
                        }
                    } else if (action.equals("go_back_url")) {
                        // Stores the target before goBackTo runs, so the custom client's
                        // onPageStarted can keep going back until a started URL contains it.
                        goBackUrl = (String) params.get("url");
                        webView.goBackTo(goBackUrl);
                    }
                }
            });
        }
        return null;
    }

    public void clickLeftButton() {
        // A page-registered method takes over the left button completely, and the return skips the
        // native step back.
        if (!StringUtil.isEmpty(leftBtnMethodName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("if(window." + leftBtnMethodName + "){" + leftBtnMethodName + "()}", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                loadUrl("javascript:if(window." + leftBtnMethodName + "){" + leftBtnMethodName + "()}");
            }
            return;
        }

        // Without a page method, a single history step back is taken when one exists.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void clickRightButton() {
        // Unlike the left button, there is no native fallback: without a page method, a click does
        // nothing.
        if (!StringUtil.isEmpty(rightBtnMethodName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("if(window." + rightBtnMethodName + "){" + rightBtnMethodName + "()}", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                loadUrl("javascript:if(window." + rightBtnMethodName + "){" + rightBtnMethodName + "()}");
            }
        }
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    /**
     * initData overwrites this flag from the arguments, so a call made before initData is lost.
     */
    public void setIsSetRightButton(boolean isSetRightButton) {
        this.isSetRightButton = isSetRightButton;
    }

    public TextView getRightButtonTextView() {

        return tv_right_btn;
    }

    /** An unparseable color falls back to the green resource. */
    private int parseNavColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and names like "red"; any
        // other string throws, and the green resource is returned instead.
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return ColorUtil.getColor(getContext(), R.color.green);
        }
    }
}
