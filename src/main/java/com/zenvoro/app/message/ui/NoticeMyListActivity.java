/*
 * Lists "tnotify" notices page by page from the server, loading more when the view asks for it. It
 * overrides initData to fix the title and type and to attach a load-more listener. It overrides
 * getData to page through loadMessageList instead of pulling. Each page is parsed in
 * doServiceResNext and appended to the inherited noticeMessageList, and the page counter advances
 * after every response.
 */
package com.zenvoro.app.message.ui;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.R;
import com.zenvoro.app.library.base.OnLoadMoreListener;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;

import java.util.ArrayList;
import java.util.List;

public class NoticeMyListActivity extends NoticeListActivity {
    private NoticeManager messageHelper;
    /**
     * Page number sent with the next request, starting at 1. It goes up on every response, even an
     * empty one, and is never reset.
     */
    private int page = 1;

    @Override
    protected void initData() {
        findViewById(R.id.operation).setVisibility(View.VISIBLE);
        titleText.setText(R.string.notice_title_my_send);
        notice_type = "tnotify";

        noticeMessageList = new NoticeManager().getNotices(notice_type);
        if (noticeMessageList == null) {
            noticeMessageList = new ArrayList<NoticeMessage>();
        }
        adapter.setData(noticeMessageList);
        adapter.notifyDataSetChanged();
        // A separate manager from the one the parent's initView creates; this one serves
        // loadMessageList.
        messageHelper = new NoticeManager();

        pullrefreshView.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
    }

    @Override
    protected void getData() {
        boolean hasNet = true;

        // Offline with an empty list shows the no-network state. Offline with items already shown
        // keeps them and sends no request.
        if (!checkNet()) {
            hasNet = false;
            if (StringUtil.isEmptyList(noticeMessageList)) {
                pullrefreshView.setHasNet(false);
            }
        } else {
            hasNet = true;
        }
        if (hasNet) {
            pullrefreshView.setHasNet(true);
            pullrefreshView.setRefreshEnabled(true);
            pullrefreshView.setRefresh(true);
            String msg_id;
            // The cursor is the msgId of the last shown item. With nothing shown, it is
            // Long.MAX_VALUE as text, 9223372036854775807.
            if (StringUtil.isEmptyList(noticeMessageList)) {
                msg_id = String.valueOf(Long.MAX_VALUE);
            } else {
                msg_id = noticeMessageList.get(noticeMessageList.size() - 1).msgId;
            }
            messageHelper.loadMessageList(page ,msg_id, "tnotify", this );
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // After an error, pull-to-refresh is disabled until the next getData enables it again.
        pullrefreshView.setRefreshEnabled(false);
        pullrefreshView.setRefresh(false);
    }

    @Override
    public void doServiceResNext(ApiResult response) {
            page++;
            List<NoticeMessage> list = JSONArray.parseArray(response.data, NoticeMessage.class);
            boolean hasMore;
            // A page of fewer than 30 items ends loading: 30 items keeps load-more on, while 12
            // items or none turns it off.
            if(StringUtil.isEmptyList(list) ||  list.size() < 30){
                hasMore = false;
            }else{
                hasMore = true;
            }
            // A null list (from null data) is not appended.
            if (list != null) {
                noticeMessageList.addAll(list);
            }
            pullrefreshView.setHasMore(hasMore);
            adapter.setData(noticeMessageList);
            adapter.notifyDataSetChanged();
            // Refresh is disabled after each page. getData enables it only long enough to show the
            // spinner for the next load.
            pullrefreshView.setRefreshEnabled(false);
            pullrefreshView.setHasContent(!StringUtil.isEmptyList(noticeMessageList));
    }
}
