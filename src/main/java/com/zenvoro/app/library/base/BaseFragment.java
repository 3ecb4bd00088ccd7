/*
 * Abstract base fragment that consumes ApiResult streams in the same way as BaseActivity, but
 * requests 10 items per subscription. onSubscribe adds each Subscription to a shared list, and
 * onDestroyView cancels and clears it while keeping the list for later subscriptions. onNext
 * passes each result to doServiceResNext and logs and saves any exception through CrashHandler.
 * Because it is abstract and does not define onClick, each subclass must implement it.
 */
package com.zenvoro.app.library.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.CrashHandler;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener, Subscriber<ApiResult> {
    protected List<org.reactivestreams.Subscription> subscription = new ArrayList<>();

    public void doServiceResNext(ApiResult res) {
    }

    /**
     * Returns -1 unless a subclass overrides it.
     */
    public int getSelectStatusColor() {
        return -1;
    }

    /**
     * 获取窗口高度
     */
    public int getWindowHeight() {
        WindowManager m = getActivity().getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕信息
        return d.heightPixels;
    }

    /**
     * 获取窗口宽度
     */
    public int getWindowWidth() {
        WindowManager m = getActivity().getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        return d.widthPixels;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is cleared but not set to null, so the same list can hold subscriptions made
        // after the view is created again.
        if (this.subscription != null && this.subscription.size() > 0) {
            for (org.reactivestreams.Subscription item : this.subscription) {
                item.cancel();
            }
            this.subscription.clear();
        }
    }

    @Override
    public void onError(Throwable t) {
        LogUtil.logException(t);
        // Unlike BaseActivity.onError, this shows every non-empty error message, with no filter.
        showMsg(t.getMessage());
    }

    public void onFragmentSelect() {
    }

    @Override
    public void onNext(ApiResult res) {
        try {
            doServiceResNext(res);
        } catch (Exception ex) {
            // Logs a tagged warning before the full exception, then derives the crash key the same
            // way as BaseActivity: prefix + "/a/b" becomes "_a_b".
            LogUtil.logWarnWithTag("APP_TAG", ex.getMessage());
            LogUtil.logException(ex);
            if (res.code != null) {
                String apiCode = res.code.replace("https://api.edu.example", "").replace("/", "_");
                CrashHandler.getInstance().saveCrashInfoToFile(ex, apiCode);
            } else {
                CrashHandler.getInstance().saveCrashInfo(ex);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSubscribe(Subscription s) {
        subscription.add(s);
        // Requests 10 items once; nothing requests more, so at most 10 results arrive per
        // subscription.
        s.request(10L);
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        return false;
    }

    /**
     * Shows the toast on the calling thread; it does not post to the UI thread as BaseActivity
     * does.
     */
    public void showMsg(final int id) {
        Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT)
                .show();
    }

    public void showMsg(final String msg) {
        // Returns early when StringUtil.isEmpty reports the message empty.
        if (StringUtil.isEmpty(msg)) return;
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
                .show();
    }
}
