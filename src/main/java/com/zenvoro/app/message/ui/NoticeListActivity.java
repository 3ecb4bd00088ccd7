/*
 * Lists the stored notices of one type and keeps them in step with the server, the read state and
 * incoming events. onCreate binds the views, initData sets the title and shows notices from
 * NoticeManager's local store, and getData starts a server pull. Each pull, whether from creation
 * or from swipe refresh, passes this activity as the callback and ends in doServiceResNext, which
 * reloads the list from the store. noticeMessageList is the one list shared by the adapter,
 * long-press delete, the popup's mark-read and clear actions, onActivityResult and both EventBus
 * handlers. Every change to it is therefore followed by setData or a notify call.
 */
package com.zenvoro.app.message.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.NotificationHelper;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.app.message.bean.MsgReadEvent;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeListActivity extends MyActivity implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnItemLongClickListener {
    /**
     * Request code that onActivityResult must see before it applies an agree or refuse outcome.
     */
    public static final int REQ_APPLY = 12;
    private PopupWindow popupWindow;
    protected NoticeListAdapter adapter;
    protected PullRefreshView pullrefreshView;
    protected TextView titleText;
    protected List<NoticeMessage> noticeMessageList;
    /**
     * Type key passed to every NoticeManager call and read from the "notice_type" extra. It must
     * not be null, since initData and onReceiveNotice call equals on it.
     */
    protected String notice_type;
    private NoticeManager messageHelper;

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        pullrefreshView = (PullRefreshView) findViewById(R.id.pull_refresh_view);
        findViewById(R.id.operation).setOnClickListener(this);
        findViewById(R.id.operation).setVisibility(View.VISIBLE);
        adapter = new NoticeListAdapter(this, pullrefreshView.getRecyclerView());
        adapter.setOnItemLongClickListener(this);
        pullrefreshView.setAdapter(adapter);
        messageHelper = new NoticeManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void doServiceResNext(ApiResult response) {
        pullrefreshView.setRefresh(false);
        // The response body is not read here. The list is reloaded from NoticeManager's store for
        // notice_type, and a null result becomes an empty list so the adapter and later removals
        // still work.
        noticeMessageList = messageHelper.getNotices(notice_type);
        if (noticeMessageList == null) {
            noticeMessageList = new ArrayList<>();
        }
        adapter.setData(noticeMessageList);
        adapter.notifyDataSetChanged();
        pullrefreshView.setHasContent(!StringUtil.isEmptyList(noticeMessageList));
    }

    protected void getData() {
        // The refresh listener and empty hint are set before the network check, so a swipe is
        // handled even when the first load starts offline.
        pullrefreshView.setRefreshListener(this);
        pullrefreshView.setNoContentHint(R.string.notice_hint_no_notice);
        if (checkNet()) {
            pullrefreshView.setRefresh(true);
            messageHelper.pullMessages(notice_type, "0", this);
        } else {
            pullrefreshView.setRefresh(false);
            pullrefreshView.setHasNet(false);
        }
    }

    protected void initData() {
        String title = getIntent().getStringExtra("list_title");
        notice_type = getIntent().getStringExtra("notice_type");
        // A non-empty "list_title" extra is used as is. Otherwise the title follows notice_type,
        // and any other type, "sys" included, gets the system title.
        if (TextUtils.isEmpty(title)) {
            int res;
            if (notice_type.equals("scnotify")) {
                res = R.string.notice_school;
            } else if (notice_type.equals("tnotify")) {
                res = R.string.notice_teacher;
            } else if(notice_type.equals("homeworkNotice")) {
                res = R.string.notice_homework;
            }else{
                res = R.string.notice_system;
            }
            title = getResources().getString(res);
        }
        titleText.setText(title);

        noticeMessageList = messageHelper.getNotices(notice_type);
        if (noticeMessageList == null) {
            noticeMessageList = new ArrayList<NoticeMessage>();
        }
        adapter.setData(noticeMessageList);
        adapter.notifyDataSetChanged();
        // Only an empty list sets the no-content state here. getData and doServiceResNext update
        // it afterwards.
        if (StringUtil.isEmptyList(noticeMessageList)) {
            pullrefreshView.setHasContent(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        initView();
        initData();
        getData();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // On failure only the spinner stops; the list keeps what was shown.
        pullrefreshView.setRefresh(false);
    }

    @Override
    public void onRefresh() {
        messageHelper.pullMessages(notice_type, "0", this);
    }

    @Override
    public boolean onItemLongClick(final int position, BaseRecyclerAdapter.BaseViewHolder holder) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        dialog.setMessage(R.string.notice_sure_delete);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NoticeManager messageHelper = new NoticeManager();
                // The notice is deleted from the store first. The same position is then removed
                // from the shared list, which the adapter was given through setData.
                messageHelper.deleteNotice(noticeMessageList.get(position));
                noticeMessageList.remove(position);
                adapter.setData(noticeMessageList);
                adapter.notifyDataSetChanged();
                pullrefreshView.setHasContent(!StringUtil.isEmptyList(noticeMessageList));
            }
        });
        dialog.show();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK
                && requestCode == NoticeListActivity.REQ_APPLY) {
            String msg_id = data.getStringExtra("msg_id");
            String ret = data.getStringExtra("operation");
            for (NoticeMessage msg : noticeMessageList) {
                if (msg.msgId.equals(msg_id)) {
                    // The arguments JSON gets apply_result set to the returned operation as an
                    // integer, so "1" becomes 1 and "0" becomes 0. Only the first notice with a
                    // matching msgId changes, and only in memory.
                    msg.action.arguments = JSON.parseObject(msg.action.arguments).fluentPut("apply_result", Integer.valueOf(ret)).toJSONString();
                    adapter.setData(noticeMessageList);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.operation:
                showMoreWindow(v);
                break;
        }
    }

    public void showMoreWindow(View view) {
        View viewContent = LayoutInflater.from(this).inflate(R.layout.pop_notice_clear_or_read, null);
        popupWindow = new PopupWindow();
        popupWindow.setContentView(viewContent);

        // Sizes are in dp scaled by screen density. At density 2.0 the popup is 248 by 216 px and
        // sits 16 px left of the anchor.
        float f = getResources().getDisplayMetrics().density;
        int width = (int) (124 * f);
        int height = (int) (108 * f);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);

        // A background drawable, here fully transparent, together with setOutsideTouchable lets a
        // touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        int xPadding = (int) (8 * f);
        popupWindow.showAsDropDown(view, 0 - xPadding, 0);

        TextView item1 = (TextView) viewContent.findViewById(R.id.item1);
        TextView item2 = (TextView) viewContent.findViewById(R.id.item2);

        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Mark-all-read updates the items in memory, then the store through markTypeRead,
                // then the adapter. It posts a MsgReadEvent for the type, with no msgId, and
                // clears all shown notifications.
                for (NoticeMessage msg : noticeMessageList) {
                    msg.read_status = 1;
                }
                NoticeManager messageHelper = new NoticeManager();
                messageHelper.markTypeRead(notice_type);
                adapter.notifyDataSetChanged();

                MsgReadEvent event = new MsgReadEvent();
                event.msgType = notice_type;
                event.read_status = 1;
                EventBus.getDefault().post(event);

                NotificationHelper.getInstance(getApplicationContext()).cancelAll();
            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Clear empties the shared list, deletes the type from the store, cancels
                // notifications and posts the same read event before redrawing.
                noticeMessageList.clear();
                NoticeManager messageHelper = new NoticeManager();
                messageHelper.deleteByType(notice_type);

                NotificationHelper.getInstance(getApplicationContext()).cancelAll();

                MsgReadEvent event = new MsgReadEvent();
                event.msgType = notice_type;
                event.read_status = 1;
                EventBus.getDefault().post(event);

                pullrefreshView.setHasContent(false);
                adapter.setData(noticeMessageList);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(NoticeMessage msg) {
        boolean accept = false;
        // The "sys" list also accepts "apply" and "reply" messages, while every other list accepts
        // only its own type. For example, a "tnotify" notice is dropped by the "sys" list.
        if(notice_type.equals("sys")){
            if(msg.msgType.equals("sys") ||
                    msg.msgType.equals("apply") ||
                    msg.msgType.equals("reply") ) {
                accept = true;
            }
        }else{
            if(notice_type.equals(msg.msgType)){
                accept = true;
            }else{
                accept = false;
            }
        }

        if (!accept) {
            return;
        }
        // Accepted notices go to the top, at index 0.
        noticeMessageList.add(0, msg);
        adapter.setData(noticeMessageList);
        adapter.notifyDataSetChanged();
        pullrefreshView.setHasContent(!StringUtil.isEmptyList(noticeMessageList));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRead(MsgReadEvent event) {
        // Only events that mark a notice read are handled. Each notice whose msgId matches is set
        // read and redrawn alone, which relies on adapter positions matching list indexes.
        if (event.read_status == 0) {
            return;
        }
        if (StringUtil.isEmptyList(noticeMessageList)) {
            return;
        }
        for (int i = 0; i < noticeMessageList.size(); i++) {
            if (noticeMessageList.get(i).msgId.equals(event.msgId)) {
                noticeMessageList.get(i).read_status = 1;
                adapter.notifyItemChanged(i);
            }
        }
    }
}
