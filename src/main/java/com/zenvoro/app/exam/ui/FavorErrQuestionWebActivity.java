/*
 * Shows one favorited or mistaken question in a web page and lets the user delete it. The page
 * reports the current item through onReceiveAction, which stores its id and collect state and
 * swaps the more button to a delete icon. doMoreAction then sends the delete request for that id.
 * doServiceResNext handles the server reply by posting a FavorUpdateEvent so list screens can
 * reload, and finishes the screen after a delete.
 */
package com.zenvoro.app.exam.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.support.v4.content.ContextCompat;

import com.zenvoro.app.R;
import com.zenvoro.app.common.view.ZenvoroWebView;
import com.zenvoro.app.exam.api.FavoriteApi;
import com.zenvoro.app.exam.model.FavorUpdateEvent;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.ui.WebBaseActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FavorErrQuestionWebActivity extends WebBaseActivity implements ZenvoroWebView.WebActionListener {
    private FavoriteApi examHelper;
    private int isCollect = 0;
    private String curItemId;

    @Override
    public void doMoreAction() {
        // Until the page has reported an item, curItemId is null and pressing the button does
        // nothing.
        if (StringUtil.isEmpty(curItemId))
            return;
        examHelper.deleteFavoriteMistake(curItemId, this);
    }

    @Override
    public void doServiceResNext(ApiResult apiResult) {
        if ("https://api.exam-platform.example/v1/favorite/update".equals(apiResult.code)) {
            // toggle the collect state
            isCollect ^= 1;
            showMsg(isCollect == 1 ? "收藏成功" : "已取消收藏");
            getBtnMore().setImageDrawable(ContextCompat.getDrawable(this,
                    isCollect ==  1 ? R.drawable.icon_choice_3collection : R.drawable.icon_3collection));
            FavorUpdateEvent updateEvent = new FavorUpdateEvent();
            updateEvent.itemId = curItemId;
            // The event carries the item id so screens that receive it, such as the question list,
            // can reload.
            EventBus.getDefault().post(updateEvent);
        } else if ("https://api.exam-platform.example/v1/favorite-mistake/delete".equals(apiResult.code)) {
            showMsg("删除成功！");
            FavorUpdateEvent updateEvent = new FavorUpdateEvent();
            updateEvent.itemId = curItemId;
            EventBus.getDefault().post(updateEvent);
            // The screen closes because the deleted item can no longer be shown.
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        examHelper = new FavoriteApi();
        // Registering the listener here routes actions sent from the page to onReceiveAction.
        webView.setIWebActionListener(this);
        // when logging is enabled, copy the page URL to the clipboard for debugging
        if (LogUtil.enabled) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Simple test", getUrl());
            clipboard.setPrimaryClip(clip);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearCache(true);
        webView.destroy();
    }

    @Override
    public String onReceiveAction(String type, HashMap data) {
        if ("quetion_item".equals(type)) {
            // The casts require the page to send state as an integer and itemId as a string.
            isCollect = (Integer) data.get("state");
            curItemId = (String) data.get("itemId");
            // The icon change is posted to the main thread because view updates must happen there,
            // and this callback is not guaranteed to run on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getBtnMore().setImageDrawable(ContextCompat.getDrawable(FavorErrQuestionWebActivity.this,
                            R.drawable.icon_greendelete));
                }
            });
        }
        // Every action type, handled or not, gets an empty string back.
        return "";
    }
}
