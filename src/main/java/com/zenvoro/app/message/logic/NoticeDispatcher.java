/*
 * Turns raw message JSON, arriving from both the push handler and the MQTT listener, into
 * NoticeMessage objects and routes them by msgType. dispatch drops messages addressed to another
 * user or sent by the current one, then hands the rest to a per-type handler. Most handlers skip a
 * msgId already in NoticeDB, insert the message, post it on the default EventBus and show a system
 * notification; homework types also post a HomeworkModel. One lazily created instance is shared,
 * and every check-then-insert holds the noticeDb lock, so a message delivered over both channels
 * is stored once.
 */
package com.zenvoro.app.message.logic;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.common.logic.NotificationHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.db.NoticeDB;
import com.zenvoro.app.homework.model.HomeworkReadEvent;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.message.bean.NoticeMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 * 根据consumer传递的消息进行相应的页面处理
 * </pre>
 */

public class NoticeDispatcher {
    /**
     * Also the lock object for every hasNotice/insert pair. saveMessage is not synchronized on the
     * dispatcher, so this lock is what orders it against the handlers.
     */
    private NoticeDB noticeDb;
    private static NoticeDispatcher instance;


    private NoticeDispatcher(Context context) {
        noticeDb = new NoticeDB(context);
    }

    /**
     * Creates the single instance on first call, with MyApplication.instance as context; the
     * method lock keeps two threads from building two instances.
     */
    public static synchronized NoticeDispatcher getInstance() {
        if (instance == null) {
            instance = new NoticeDispatcher(MyApplication.instance);
        }
        return instance;
    }

    /**
     * An insert counts as failed when the Uri is null or its last path segment is "-1": a Uri
     * ending in /-1 fails, while one ending in /42 passes.
     */
    private boolean isInsertSuccessful(Uri uri) {
        if (uri == null || "-1".equals(uri.getLastPathSegment())) {
            LogUtil.logInfo(logTag, "insert failed");
            return false;
        }
        return true;
    }

    /**
     * Dedupes by msgId, stores, shows the notification, then posts the entity. Exceptions,
     * including store errors, are printed and swallowed, so a failing message is dropped.
     */
    private synchronized void handleTnotify(NoticeMessage entity) {
        try {
            synchronized (noticeDb) {
                if (noticeDb.hasNotice(entity.msgId))
                    return;
                Uri msgUri = noticeDb.insertNotice(entity);
                LogUtil.logInfo(logTag, "insert msg:" + msgUri.toString());
                if (!isInsertSuccessful(msgUri))
                    return;
                NotificationHelper.getInstance(MyApplication.instance).showNotification(entity);
                EventBus.getDefault().post(entity);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same flow as handleTnotify, but posts to EventBus before showing the notification.
     */
    private synchronized void handleScnotify(NoticeMessage entity) {
        try {
            synchronized (noticeDb) {
                if (noticeDb.hasNotice(entity.msgId))
                    return;
                Uri uri = noticeDb.insertNotice(entity);
                LogUtil.logInfo(logTag, "insert msg:" + uri.toString());
                if (!isInsertSuccessful(uri))
                    return;
                EventBus.getDefault().post(entity);
                NotificationHelper.getInstance(MyApplication.instance).showNotification(entity);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same steps as handleScnotify.
     */
    private synchronized void handleReply(NoticeMessage entity) {
        try {
            synchronized (noticeDb) {
                if (noticeDb.hasNotice(entity.msgId))
                    return;
                Uri uri = noticeDb.insertNotice(entity);
                LogUtil.logInfo(logTag, "insert msg:" + uri.toString());
                if (!isInsertSuccessful(uri))
                    return;//insert failed
                EventBus.getDefault().post(entity);
                NotificationHelper.getInstance(MyApplication.instance).showNotification(entity);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * After the usual store, post and notify, parses action.arguments as a HomeworkReadEvent and
     * posts a HomeworkModel with its homeworkId and isFinished. This parse runs after the insert,
     * so a null action or bad arguments is caught without undoing the stored notice.
     */
    private synchronized void handleHomeworkNotice(NoticeMessage entity) {
        try {
            synchronized (noticeDb) {
                if (noticeDb.hasNotice(entity.msgId))
                    return;
                Uri uri = noticeDb.insertNotice(entity);
                LogUtil.logInfo(logTag, "insert msg:" + uri.toString());
                if (!isInsertSuccessful(uri))
                    return;//insert failed
                EventBus.getDefault().post(entity);
                NotificationHelper.getInstance(MyApplication.instance).showNotification(entity);
                HomeworkReadEvent readEvent = JSON.parseObject(entity.action.arguments,
                        HomeworkReadEvent.class);
                if (readEvent != null) {
                    HomeworkModel homeworkModel = new HomeworkModel();
                    homeworkModel.homeworkId = readEvent.homeworkId;
                    homeworkModel.isFinished = readEvent.isFinished;
                    EventBus.getDefault().post(homeworkModel);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Unlike the other handlers, stores nothing, shows no notification and does no msgId dedupe;
     * it only posts a HomeworkModel carrying the homeworkId. It skips when action or arguments are
     * missing, and with no try block a parse exception reaches dispatch's catch.
     */
    private synchronized void handleHomework(NoticeMessage entity) {
        if (entity.action != null && !StringUtil.isEmpty(entity.action.arguments)) {
            HomeworkReadEvent readEvent = JSON.parseObject(entity.action.arguments,
                    HomeworkReadEvent.class);
            if (readEvent != null) {
                HomeworkModel homeworkModel = new HomeworkModel();
                homeworkModel.homeworkId = readEvent.homeworkId;
                EventBus.getDefault().post(homeworkModel);
            }
        }
    }

    /**
     * Stored and notified like the others; when the action targets homework and carries arguments,
     * those arguments are parsed straight into a HomeworkModel and posted too.
     */
    private synchronized void handleSys(NoticeMessage entity) {
        try {
            synchronized (noticeDb) {
                if (noticeDb.hasNotice(entity.msgId))
                    return;
                Uri uri = noticeDb.insertNotice(entity);
                if (!isInsertSuccessful(uri))
                    return;
                EventBus.getDefault().post(entity);
                NotificationHelper.getInstance(MyApplication.instance).showNotification(entity);
                if (entity.action != null) {
                    if ("homework".equals(entity.action.targetType) && !StringUtil.isEmpty(entity.action.arguments)) {
                        HomeworkModel homeworkModel = JSON.parseObject(entity.action.arguments, HomeworkModel.class);
                        EventBus.getDefault().post(homeworkModel);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static final String logTag = "mqtt";

    /**
     * Stores a message directly, without dispatch's user and sender filters, and catches no
     * exceptions. For a known msgId it only upgrades the stored read state, never back to unread:
     * read_status 1 calls updateReadStatus, while 0 does nothing. A new message is inserted and
     * notified only if unread.
     */
    public void saveMessage(NoticeMessage entity) {
        synchronized (noticeDb) {
            if (noticeDb.hasNotice(entity.msgId)) {
                if (entity.read_status == 1)
                    noticeDb.updateReadStatus(entity);
                return;
            }
            Uri uri = noticeDb.insertNotice(entity);
            if (!isInsertSuccessful(uri))
                return;
            if (entity.read_status != 1)
                NotificationHelper.getInstance(MyApplication.instance).showNotification(entity);
        }
    }

    /**
     * Any exception along the way is printed and the message dropped; for example, when
     * getUserInfo() is null the uid lookup throws.
     */
    public synchronized void dispatch(String body) {
        LogUtil.logWarnWithTag(logTag, body);
        try {
            NoticeMessage entity = JSON.parseObject(body, NoticeMessage.class);
            // Records the current user on the message before any handler stores it.
            entity.my_uid = UserSession.getInstance().getUserInfo().uid;
            String group = entity.group;
            // group must parse as an int; a null or non-numeric group throws NumberFormatException
            // and drops the message.
            int schoolId = Integer.parseInt(group);
            int userType = UserSession.getInstance().getUserInfo().userType;
            // A null receiver is accepted; a receiver with a different uid means the message
            // belongs to someone else.
            if (entity.receiver != null && !entity.receiver.uid.equals(entity.my_uid))
                return;
            // Drops messages the current user sent. The sender must be present, since a null
            // sender throws and drops the message.
            if (entity.my_uid.equals(entity.sender.uid)) {
                return;
            }
            // An empty msgType is dropped, and a type matching none of the branches below is
            // ignored.
            if (StringUtil.isEmpty(entity.msgType))
                return;
            String msgType = entity.msgType;
            if ("tnotify".equals(msgType)) {
                handleTnotify(entity);
            } else if ("reply".equals(msgType)) {
                handleReply(entity);
            } else if ("homeworkNotice".equals(msgType)) {
                handleHomeworkNotice(entity);
            } else if ("homework".equals(msgType)) {
                handleHomework(entity);
            } else if ("scnotify".equals(msgType)) {
                handleScnotify(entity);
            } else if ("sys".equals(msgType)) {
                handleSys(entity);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
