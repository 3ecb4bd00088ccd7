/*
 * Base activity that consumes RxJava Flowable streams of ApiResult and offers helpers for window
 * size, the soft keyboard and toasts. onSubscribe stores each Subscription in a shared list and
 * requests a batch of results, and onDestroy cancels every stored Subscription. Each result goes
 * to the overridable doServiceResNext, and any exception it throws is logged and saved through
 * CrashHandler rather than passed on. onCreate registers a receiver for system-dialog-close
 * broadcasts that reports home-key presses to ActivityUtil, and onDestroy unregisters it.
 */
package com.zenvoro.app.library.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.ActivityUtil;
import com.zenvoro.app.library.util.CrashHandler;
import com.zenvoro.app.library.util.LogUtil;

import io.reactivex.FlowableSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

public class BaseActivity extends AppCompatActivity implements View.OnTouchListener, FlowableSubscriber<ApiResult> {
    /**
     * Filled by onSubscribe; when it is non-empty, onDestroy cancels each entry, clears the list
     * and sets the field to null.
     */
    protected List<org.reactivestreams.Subscription> subscription = new ArrayList<>();
    /**
     * Format pattern taking two ints: String.format(FRAGMENT_TAG_PRE, 5, 1) gives
     * "android:switcher:5:1".
     */
    protected String FRAGMENT_TAG_PRE = "android:switcher:%d:%d";

    /**
     * Non-static inner class, so it can pass the enclosing activity to ActivityUtil.handleHomeKey.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only a close-system-dialogs broadcast whose "reason" extra equals "homekey"
                // reaches the handler; every other action or reason is ignored.
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals("homekey", reason)) {
                    ActivityUtil.handleHomeKey(BaseActivity.this);
                }
            }
        }
    }

    /**
     * Override point that receives each result from onNext; the default does nothing, and any
     * exception thrown here is caught in onNext.
     */
    public void doServiceResNext(ApiResult res) {
    }

    /**
     * 获取窗口高度
     */
    public int getWindowHeight() {
        WindowManager m = getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);  // 获取屏幕信息
        return d.heightPixels;
    }

    /**
     * 获取窗口宽高
     *
     * @return 2个值分别是宽和高
     */
    public int[] getWindowWH() {
        // Both values come from one getMetrics call, so index 0 (width) and index 1 (height)
        // describe the same display state.
        WindowManager m = getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        return new int[]{d.widthPixels, d.heightPixels};
    }

    /**
     * 获取窗口宽度
     */
    public int getWindowWidth() {
        WindowManager m = getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        return d.widthPixels;
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so no focused view is needed, and passes flags 0,
        // unlike the View overload, which passes HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 当前是否有输入法显示
     *
     * @return 是否有输入法显示
     */
    public boolean isSoftInputShow() {
        // Returns true only when the decor view exists, the input method manager reports active
        // and the window has a focused view.
        if (getWindow().peekDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive() && getWindow().getCurrentFocus() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on every creation and paired with the unregister call in onDestroy.
        registerReceiver();
    }

    private HomeWatcherReceiver mHomeWatcherReceiver = null;

    private void registerReceiver() {
        mHomeWatcherReceiver = new HomeWatcherReceiver();
        IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeWatcherReceiver, mHomeFilter);
    }

    @Override
    protected void onDestroy() {
        try {
            // Cancelling first stops results from reaching doServiceResNext after the activity is
            // gone.
            if (this.subscription != null && this.subscription.size() > 0) {
                for (org.reactivestreams.Subscription subscription : this.subscription) {
                    subscription.cancel();
                }
                this.subscription.clear();
                this.subscription = null;
            }
            if (mHomeWatcherReceiver != null) {
                // Failures from unregistering are printed and do not stop super.onDestroy from
                // running.
                try {
                    unregisterReceiver(mHomeWatcherReceiver);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            super.onDestroy();
        } catch (Throwable ex) {
        }
    }

    @Override
    public void onError(Throwable t) {
        LogUtil.logException(t);
        String msg = t.getMessage();
        // Errors whose message contains "AuthToken.uid" are still logged but show no toast.
        if (msg != null && msg.contains("AuthToken.uid")) {
            return;
        }
        showMsg(t.getMessage());
    }

    @Override
    public void onNext(ApiResult res) {
        try {
            doServiceResNext(res);
        } catch (Exception ex) {
            LogUtil.logException(ex);
            if (res.code != null) {
                // Strips the fixed API host prefix and turns each slash into an underscore, so a
                // code of prefix + "/course/list" becomes "_course_list" before it is passed to
                // saveCrashInfoToFile.
                String apiCode = res.code.replace("https://api.edu.example", "").replace("/", "_");
                CrashHandler.getInstance().saveCrashInfoToFile(ex, apiCode);
            } else {
                CrashHandler.getInstance().saveCrashInfo(ex);
            }
        }
    }

    /**
     * These lifecycle overrides only call super.
     */
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSubscribe(Subscription s) {
        subscription.add(s);
        // Requests 20 items once; onNext requests no more, so at most 20 results per subscription
        // reach doServiceResNext.
        s.request(20L);
    }

    //Activity中重写此方法
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void openSoftInput(EditText edit) {
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Calls showSoftInput for the given EditText and then toggleSoftInput, both with
        // SHOW_FORCED.
        m.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void showMsg(final int id) {
        // Posts to the UI thread, so it can be called from a background thread; unlike the String
        // overloads, it does no emptiness check.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(BaseActivity.this, id, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 用于其他context的消息
     */
    public void showMsg(final Context context, final String msg,
                           final int length) {
        // Null, empty or whitespace-only messages show nothing; any other message is toasted on
        // the UI thread.
        if (!TextUtils.isEmpty(msg)
                && !TextUtils.isEmpty(msg.trim())) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, length).show();
                }
            });
        }
    }

    public void showMsg(final String msg) {
        if (!TextUtils.isEmpty(msg)
                && !TextUtils.isEmpty(msg.trim())) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * 自定义信息说明时时间
     */
    public void showMsg(final String msg, final int length) {
        if (!TextUtils.isEmpty(msg)
                && !TextUtils.isEmpty(msg.trim())) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, length).show();
                }
            });
        }
    }

}
