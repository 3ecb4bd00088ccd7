/*
 * Hosts a titled web page whose nav bar the page itself can drive. onCreate builds the views and
 * then reads the launching intent's URL, title and flags. The web view reports page start,
 * progress, finish and title back through the listener methods here, and sends named actions to
 * onReceiveAction. Those actions can set JavaScript function names for the left and right nav
 * buttons. Every page start clears those names again, so a page has to register its buttons after
 * each navigation.
 */
package com.zenvoro.app.main.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.view.ZenvoroWebView;
import com.zenvoro.app.common.view.WebActionListener;
import com.zenvoro.app.library.util.ColorUtil;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.NoNetworkOrDataView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * webview activity 基础
 */
public class WebBaseActivity extends MyActivity implements View.OnClickListener, ZenvoroWebView.WebActionListener, WebActionListener{
    /**
     * Intent extra keys read in initData and onPageFinished; KEY_URL is required, and the others
     * default to null or false.
     */
    public static final String KEY_URL = "key_load_url";
    public static final String KEY_TITLE = "key_load_title";
    public static final String KEY_HIDE_TITLE = "key_hide_title";
    public static final String KEY_SET_RIGHT_BUTTON = "key_set_right_btn";
    public ZenvoroWebView webView;
    private TextView tv_left_btn, tv_right_btn;
    public TextView getRightButtonTextView(){
        return tv_right_btn;
    }
    private ImageView back_btn;
    private ImageView btnMore;
    public ImageView getBtnMore(){
        return btnMore;
    }
    private ImageView btn_close;
    private ProgressBar progressBar;
    private RelativeLayout rl_title;
    private NoNetworkOrDataView errView;
    private TextView titleText;
    private final String TAG = "ZENVORO_TAG";
    private String url = "";
    /**
     * Script function names that the nav buttons call; null means the button uses its native
     * behaviour.
     */
    private String leftBtnMethodName;
    private String rightBtnMethodName;

    /**
     * When true, onPageStarted leaves the right button and more icon as they are instead of hiding
     * them on each navigation.
     */
    private boolean isSetRightButton;
    public TextView getTitleTextView(){
        return titleText;
    }
    /**
     * Must run before initData, which writes to titleText, rl_title and webView.
     */
    private void initView() {
        errView = (NoNetworkOrDataView) findViewById(R.id.err_view);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_left_btn = (TextView) findViewById(R.id.tv_left_btn);
        btnMore = (ImageView) findViewById(R.id.btn_more);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        titleText = (TextView) findViewById(R.id.title);
        webView = (ZenvoroWebView) findViewById(R.id.web_view);

        webView.setWebViewListener(this);
        webView.setIWebActionListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        btnMore.setOnClickListener(this);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        tv_left_btn.setOnClickListener(this);
        tv_right_btn = (TextView)findViewById(R.id.tv_right_btn);
        tv_right_btn.setOnClickListener(this);
        // The right button stays hidden until an extra, a setter or a set_right_nav_btn action
        // shows it.
        tv_right_btn.setVisibility(View.GONE);

        btn_close.setOnClickListener(this);
    }

    public void clearHistory(){
        webView.clearHistory();
    }
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * An empty or missing KEY_URL closes the activity at once, so nothing else here runs and url
     * keeps its empty default.
     */
    protected void initData() {
        isSetRightButton = getIntent().getBooleanExtra(KEY_SET_RIGHT_BUTTON, false);
        String uri = getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        url = uri;
        String title = getIntent().getStringExtra(KEY_TITLE);
        titleText.setText(title);
        // The title bar is hidden here, and onPageFinished checks the same extra so that it
        // doesn't show the bar again.
        Boolean isHide = getIntent().getBooleanExtra(KEY_HIDE_TITLE, false);
        if (isHide)
            rl_title.setVisibility(View.GONE);

        LogUtil.logInfo(TAG, "setTile:" + title);
        // With no network the error view is shown and no page is loaded at all; the activity
        // doesn't retry on its own.
        if (!checkNet())
            errView.showNoNetwork();
        else
            webView.loadUrl(uri);
        LogUtil.logInfo(TAG, "url:" + uri);
    }

    /**
     * Calls the page's registered function, guarded by a window lookup, so a name the page never
     * defined does nothing; for name "app.save" the script is "if(window.app.save){app.save()}".
     */
    public void clickRightButton(){
        if(!StringUtil.isEmpty(rightBtnMethodName)) {
            // evaluateJavascript is used from API level 19; older devices run the same script
            // through a javascript: URL.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript("if(window." + rightBtnMethodName + "){" + rightBtnMethodName + "()}", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                loadUrl("javascript:if(window." + rightBtnMethodName + "){" + rightBtnMethodName + "()}");
            }
        }

    }

    public String getUrl(){
        return url;
    }

    /**
     * Accepts only dotted identifier chains such as "nav.onRight" or "_go$"; something like
     * "alert(1)" fails, and the button then falls back to its native behaviour.
     */
    private static boolean isMethodName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * Steps back through the web history first and leaves the activity only when there is none.
     */
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    public void setRightButton(String text){
        tv_right_btn.setText(text);
    }

    /**
     * Same as the right text button by default; subclasses can override it for the more icon.
     */
    public void doMoreAction(){
        clickRightButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                doMoreAction();
                break;
            case R.id.tv_right_btn:
                clickRightButton();
                break;
            case R.id.back_btn:
            case R.id.tv_left_btn:
                clickLeftButton();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    /**
     * With no registered function it acts like back: history first, then finish.
     */
    public void clickLeftButton(){
        if (!StringUtil.isEmpty(leftBtnMethodName)) {
            if (Build.VERSION.SDK_INT >= 19) {
                String methodExecTxt = "if(window." + leftBtnMethodName + "){" + leftBtnMethodName + "()}";
                webView.evaluateJavascript(methodExecTxt, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                loadUrl("javascript:if(window." + leftBtnMethodName + "){" + leftBtnMethodName + "()}");
            }
        }
        else{
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
            finish();
        }
    }

    /**
     * The layout must be set before initView looks its views up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_base);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any fade still running on the progress bar.
        progressBar.clearAnimation();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The title bar is made visible on every finished page, which undoes an earlier
        // hide_top_nav, unless the launcher hid it with KEY_HIDE_TITLE.
        if (!getIntent().getBooleanExtra(KEY_HIDE_TITLE, false))
            rl_title.setVisibility(View.VISIBLE);
        LogUtil.logInfo(TAG, "onPageFinished");
        // Fades the progress bar from opaque to transparent over 2000 ms, and fill-after keeps it
        // transparent until the next animation.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        progressBar.startAnimation(animation);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Resets the per-page nav state so that buttons a previous page set up can't call
        // functions that the new page lacks.
        rightBtnMethodName = null;
        leftBtnMethodName = null;
        back_btn.setVisibility(View.VISIBLE);
        tv_left_btn.setVisibility(View.GONE);
        if(!isSetRightButton){
            tv_right_btn.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Web view timers are paused while the activity is in the background and resumed in
        // onResume.
        webView.pauseTimers();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        LogUtil.logInfo(TAG, "onProgressChanged:" + newProgress);
        progressBar.setProgress(newProgress);
    }

    @Override
    public String onReceiveAction(final String action, final HashMap params) {
        // The views may only be changed on the UI thread, so the action is posted there and this
        // method returns at once with null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action.equals("exit")) {
                    finish();
                    return;
                }
                if (action.equals("hide_top_nav")) {
                    rl_title.setVisibility(View.GONE);
                    return;
                }
                if (action.equals("show_top_nav")) {
                    rl_title.setVisibility(View.VISIBLE);
                    return;
                }
                if(action.equals("set_right_nav_btn")){
                    // Each value is cast to String, so any key the page leaves out reads as null
                    // and is handled as empty.
                    String methodName = (String)params.get("methodName");
                    String text = (String)params.get("text");
                    String iconUrl = (String)params.get("iconUrl");
                    String color = (String)params.get("color");
                    if(!StringUtil.isEmpty(text)){
                        tv_right_btn.setText(text);
                        tv_right_btn.setVisibility(View.VISIBLE);
                    }
                    else {
                        tv_right_btn.setVisibility(View.GONE);
                    }
                    if(!StringUtil.isEmpty(iconUrl)) {
                        // An icon URL shows the round more icon, whose clicks go through
                        // doMoreAction.
                        ImageLoader.loadCircle(iconUrl, R.drawable.transform, btnMore);
                        btnMore.setVisibility(View.VISIBLE);
                    }
                    else{
                        btnMore.setVisibility(View.GONE);
                    }
                    // An empty or unparseable color falls back to the green resource.
                    tv_right_btn.setTextColor(!StringUtil.isEmpty(color) ? parseNavColor(color) : ColorUtil.getColor(WebBaseActivity.this, R.color.green));
                    // A name that fails isMethodName is stored as null, so the right button then
                    // does nothing when clicked.
                    rightBtnMethodName = isMethodName(methodName) ? methodName : null;
                    return;
                }

                if(action.equals("set_left_nav_btn")){
                    String methodName = (String)params.get("methodName");
                    String text = (String)params.get("text");
                    String iconUrl = (String)params.get("iconUrl");
                    String color = (String)params.get("color");
                    if(!StringUtil.isEmpty(text)){
                        tv_left_btn.setText(text);
                        tv_left_btn.setVisibility(View.VISIBLE);
                        back_btn.setVisibility(View.GONE);
                    }
                    else {
                        tv_left_btn.setVisibility(View.GONE);
                        back_btn.setVisibility(View.VISIBLE);
                    }
                    // Unlike the right side, the icon loads into the back arrow and shows it even
                    // if text was also given, so both can be visible.
                    if(!StringUtil.isEmpty(iconUrl)) {
                        ImageLoader.loadCircle(iconUrl, R.drawable.transform, back_btn);
                        back_btn.setVisibility(View.VISIBLE);
                    }
                    tv_left_btn.setTextColor(!StringUtil.isEmpty(color) ? parseNavColor(color) : ColorUtil.getColor(WebBaseActivity.this, R.color.green));
                    leftBtnMethodName = isMethodName(methodName) ? methodName : null;
                    return;
                }
                if(action.equals("go_back")){
                    webView.goBack();
                    return;
                }
                if(action.equals("go_back_times")){
                    // go back exactly "times" steps
                    for(Integer i = (Integer)params.get("times"); --i >=0 ;){
                        // For a times of 3, the loop condition is true for i = 2, 1 and 0, so
                        // goBack is called 3 times.
                        webView.goBack();
                    }
                    return;
                }
                if(action.equals("go_back_url")){
                    String url = (String)params.get("url");
                    webView.goBackTo(url);
                    return;
                }

            }
        });
        return null;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtil.logInfo(TAG, "onReceivedTitle:" + title);
        // Titles that look like URLs or run past 30 characters are blanked; a 31-character title
        // shows as empty text.
        if (title != null && (title.startsWith("http") || title.length() > 30))
            title = "";
        titleText.setText(title == null ? "" : title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
    }

    public void setIsSetRightButton(boolean value){
        isSetRightButton = value;
    }

    /**
     * Accepts anything Color.parseColor takes, such as "#RRGGBB"; any other text falls back to the
     * green resource.
     */
    private int parseNavColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return ColorUtil.getColor(this, R.color.green);
        }
    }
}
