/*
 * A web page screen for a single question that lets the user favorite or unfavorite it with the
 * more button. The page reports the question's itemId and favorite state through onReceiveAction,
 * and doMoreAction asks for the opposite state. When the update reply arrives, the flag flips, the
 * icon changes and a FavorUpdateEvent is posted on EventBus.
 */
package com.zenvoro.app.exam.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

public class QuestionWebActivity extends WebBaseActivity implements ZenvoroWebView.WebActionListener {

  private FavoriteApi examHelper;
  // 0 未收藏， 1已收藏
  private int isCollect = 0;
  private String curItemId;

  @Override
  protected void initData() {
    super.initData();
    examHelper = new FavoriteApi();
    webView.setIWebActionListener(this);
    // When logging is on, the loaded URL is also copied to the clipboard.
    if(LogUtil.enabled) {
      ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText("Simple test", getUrl());
      clipboard.setPrimaryClip(clip);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    webView.clearCache(true);
  }

  @Override
  public void doMoreAction() {
    // Does nothing until the page has reported an itemId.
    if (StringUtil.isEmpty(curItemId)) return;
    // XOR with 1 turns 0 into 1 and 1 into 0, so the request always asks for the state opposite
    // the current one.
    examHelper.updateFavorite(curItemId, isCollect ^ 1, this);
  }

  @Override
  public void doServiceResNext(ApiResult result) {
    if ("https://api.exam-platform.example/v1/favorite/update".equals(result.code)) {
      // The local flag flips only when the update reply arrives, matching the request sent in
      // doMoreAction.
      isCollect = isCollect ^ 1;
      showMsg(isCollect == 1 ? "收藏成功" : "已取消收藏");
      getBtnMore().setImageDrawable(ContextCompat.getDrawable(this,
          isCollect == 1 ? R.drawable.icon_choice_3collection : R.drawable.icon_3collection));
      FavorUpdateEvent event = new FavorUpdateEvent();
      event.itemId = curItemId;
      EventBus.getDefault().post(event);
    }
  }

  @Override
  public String onReceiveAction(String action, HashMap params) {
    // The state value is cast directly to int, so it must arrive as an Integer.
    if ("quetion_item".equals(action)) {
      isCollect = (int) params.get("state");
      curItemId = (String) params.get("itemId");
      // The drawable is set through runOnUiThread, so it runs on the main thread whichever thread
      // delivers the action.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          getBtnMore().setImageDrawable(ContextCompat.getDrawable(QuestionWebActivity.this,
              isCollect == 1 ? R.drawable.icon_choice_3collection : R.drawable.icon_3collection));
        }
      });
    }
    return "";
  }
}
