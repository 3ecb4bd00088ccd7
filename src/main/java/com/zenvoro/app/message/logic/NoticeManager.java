/*
 * Joins the local notice database, the message HTTP endpoints and the app's event bus for the
 * current user. Reads and unread counts come from NoticeDB, filtered by the user id captured when
 * the manager is built. Delete and mark-read calls change local rows and also send a matching
 * server request, without waiting for its result; the returned int is always the local row count.
 * pullMessages gets pages from the server, saves each item through NoticeDispatcher and posts read
 * and hint events, while scheduleSync registers the periodic background job.
 */
package com.zenvoro.app.message.logic;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.db.NoticeDB;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.http.HttpRequest;
import com.zenvoro.app.library.http.RequestListener;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.message.bean.MsgReadEvent;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.bean.PullMsgResMode;
import com.zenvoro.app.message.ui.MessageJobService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;

public class NoticeManager {
    private NoticeDispatcher noticeCache;
    /**
     * Uses the application context, so a manager does not hold on to any activity.
     */
    private Context context = MyApplication.instance;
    private String userId;
    private StudentDataConfig commonLogic;

    /**
     * The user id is read once here: a manager created while no user is logged in keeps "" for its
     * whole life, and all of its queries use that id.
     */
    public NoticeManager() {
        UserInfo user = UserSession.getInstance().getUserInfo();
        userId = user == null ? "" : user.uid;
        commonLogic = new StudentDataConfig();
        noticeCache = NoticeDispatcher.getInstance();
    }

    public int insertNotice(NoticeMessage map) {
        NoticeDB log= new NoticeDB(context);
        return log.updatePayload(map);
    }

    /**
     * Only the three named notice types are queried by type; every other value, "sys" included,
     * gets the action notice list.
     */
    public List<NoticeMessage> getNotices(@NonNull String type) {
        NoticeDB noticedb = new NoticeDB(context);
        List<NoticeMessage> notices;
        if (type.equals("scnotify") || type.equals("tnotify") || type.equals("homeworkNotice")) {
            notices = noticedb.queryNoticesByType(userId, type);
        } else {
            notices = noticedb.queryActionNotices(userId);
        }
        return notices;
    }

    /**
     * Below API 21 this does nothing. Job id 1 is cancelled first, so calling this again replaces
     * the job instead of adding a second one; 3600000 ms is one hour.
     */
    public void scheduleSync() {
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            try {
                // A failed cancel is ignored so that the new job is still scheduled.
                jobScheduler.cancel(1);
            } catch (Exception e) {

            }
            // hourly message fetch job
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context.getPackageName(), MessageJobService.class.getName()))
                    .setPeriodic(3600000L);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * page is sent as a string and pageSize is fixed at 30. The map goes out as a raw JSON body,
     * not as form parameters.
     */
    public void loadMessageList(int page, String msgId, String type, Subscriber<ApiResult> callback){
        Map<String,String> params = new HashMap<>();
        params.put("page",""+page);
        params.put("pageSize","30");
        params.put("msgId",msgId);
        params.put("msgType",type);
        ApiRequest request = new ApiRequest("https://api.school-notice.example/v1/message/list");
        request.setRawParams(JSON.toJSONString(params));
        HttpClient.getInstance().send(request,callback);
    }

    public void approveClassEntry(String classId,String applyId,String operation,Subscriber<ApiResult> subscribe ){
        ApiRequest request = new ApiRequest("https://api.school-notice.example/v1/class/entry/approve");
        request.addParam("classId",classId);
        request.addParam("operation",operation);
        request.addParam("applyId",applyId);
        HttpClient.getInstance().send(request,subscribe);
    }

    /**
     * The pulled list is handled in onHeader, not onResult. The caller's callback is passed on to
     * send as a separate argument.
     */
    public void pullMessages(String msgType,String nextId, Subscriber<ApiResult> callback) {
        ApiRequest request = new ApiRequest("https://api.school-notice.example/v1/message/pull");
        request.addParam("messageType", msgType);
        request.addParam("nextId", nextId);
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String content) {

            }

            @Override
            public void onHeader(String header, String content) {
                PullMsgResMode res = JSON.parseObject(content, PullMsgResMode.class);
                if (res != null) {
                    if(StringUtil.isEmpty(res.list)){
                        return;
                    }
                    if (!StringUtil.isEmpty(res.list)) {
                        NoticeMessage unreadMessage = null;
                        // Every item is tagged with this manager's user id before it is saved.
                        // unreadMessage ends up as the last unread item in list order: with read
                        // flags 0, 1, 0 it is the third item, and only that one read event is
                        // posted.
                        for (NoticeMessage item : res.list) {
                            if (item.read_status != 1) {
                                unreadMessage = item;
                            }
                            item.my_uid = userId;
                            noticeCache.saveMessage(item);
                        }
                        if(unreadMessage!=null){
                            MsgReadEvent event = new MsgReadEvent();
                            event.msgType = msgType;
                            event.msgId = unreadMessage.msgId;
                            event.read_status = unreadMessage.read_status;
                            EventBus.getDefault().post(event);
                        }
                        // The hint is posted as its own event, and only when the list is not
                        // empty.
                        if (res.msgHint != null) {
                            EventBus.getDefault().post(res.msgHint);
                        }
                    }
                }
            }
        }, callback);
    }

    /**
     * A null notice means every notice: the server gets messageId "0", and all of this user's
     * local notices are deleted.
     */
    public int deleteNotice(NoticeMessage map) {
        NoticeDB log = new NoticeDB(context);
        ApiRequest clearNotice = new ApiRequest("https://api.school-notice.example/v1/message/delete");
        clearNotice.addParam("messageId", map == null ? "0" : map.msgId);
        HttpClient.getInstance().send((HttpRequest) clearNotice, (RequestListener) null);
        if (map == null) {
            return log.deleteAllNotices(userId);
        }
        return log.deleteNotice(map);
    }

    /**
     * "sys" counts unread requests; any other type counts unread notices of that type. A null or
     * empty result gives 0.
     */
    public int getUnreadCount(String type){
        NoticeDB noticedb = new NoticeDB(context);
        List<NoticeMessage> notices;
        if("sys".equals(type)){
            notices = noticedb.queryUnreadRequests(userId);
        }else{
            notices = noticedb.queryUnreadNotices(userId,type);
        }
        if(StringUtil.isEmpty(notices)){
            return 0;
        }
        return notices.size();
    }

    /**
     * The local update comes first and its count is returned. The server request uses "0" for a
     * null notice, which means all notices, just as deleteNotice does.
     */
    public int markNoticeRead(NoticeMessage map) {
        NoticeDB log = new NoticeDB(context);
        int count;
        if (map == null) {
            count = log.markAllRead(userId);
        } else {
            count = log.updateReadStatus(map);
        }
        ApiRequest readNotice = new ApiRequest("https://api.school-notice.example/v1/message/read");
        readNotice.addParam("messageId", map == null ? "0" : map.msgId);
        HttpClient.getInstance().send((HttpRequest) readNotice, (RequestListener) null);
        return count;
    }

    /**
     * The server gets the single msgType, but local rows are deleted for every type listed for it.
     * For "sys" that means three deletes, and their counts are added up.
     */
    public int deleteByType(String msgType){
        NoticeDB log = new NoticeDB(context);
        ApiRequest clearNotice = new ApiRequest("https://api.school-notice.example/v1/message/delete");
        clearNotice.addParam("messageType",msgType);
        HttpClient.getInstance().send((HttpRequest) clearNotice, (RequestListener) null);
        int count = 0;
        for (String type : listTypes(msgType)) {
            count += log.deleteNoticesByType(userId, type);
        }
        return count;
    }

    /**
     * Local rows for every listed type are marked read first, then the server gets the single
     * msgType.
     */
    public int markTypeRead(String msgType){
        NoticeDB log= new NoticeDB(context);
        int count = 0;
        for (String type : listTypes(msgType)) {
            count += log.markTypeRead(userId, type);
        }
        ApiRequest readNotice = new ApiRequest("https://api.school-notice.example/v1/message/read");
        readNotice.addParam("messageType", msgType);
        HttpClient.getInstance().send((HttpRequest) readNotice, (RequestListener) null);
        return count;
    }

    /** The types that a list shows: the "sys" list takes apply and reply notices too (getNotices). */
    private static String[] listTypes(String msgType) {
        return "sys".equals(msgType) ? new String[]{"sys", "apply", "reply"} : new String[]{msgType};
    }
}
