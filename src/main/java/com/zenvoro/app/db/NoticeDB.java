/*
 * Stores and reads notification messages in the notices table through the content provider. Each
 * MessageBean field goes to its own column, and nested objects are written as fastjson strings.
 * Reads pass a whole select statement as the selection, so the provider runs it raw. Every cursor
 * goes through parseNotices, which rebuilds NoticeMessage objects and closes the cursor. Rows
 * belong to a user through the uid column, and status 0 means unread while 1 means read.
 */
package com.zenvoro.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.library.base.BaseDB;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.message.bean.Attach;
import com.zenvoro.app.message.bean.MessageBean;
import com.zenvoro.app.message.bean.MsgTargetInfo;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.bean.Payload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoticeDB extends BaseDB{

    public NoticeDB(Context context) {
        super(context);
    }

    @Override
    public Uri getUri() {
        return Uri.parse("content://com.zenvoro.stu.ContentProvider"+ File.separator + "notices");
    }


    public Uri insertNotice(MessageBean notice){
        ContentValues values = new ContentValues();
        values.put("uid", notice.my_uid);
        values.put("notice_id", notice.msgId);
        values.put("msy_type", notice.msgType);
        values.put("send_time", notice.time);
        values.put("status", notice.read_status);
        // Nested objects are stored as JSON text only when present. An absent one leaves its
        // column NULL, and parseNotices then leaves that field unset.
        if(notice.sender != null){
            values.put("sender_uid", notice.sender.uid);
            values.put("sender_info", JSON.toJSONString(notice.sender));
        }

        if(notice.attach  != null){
            values.put("attach", JSON.toJSONString(notice.attach));
        }

        if(notice.action != null){
            values.put("target_info", JSON.toJSONString(notice.action));
        }

        if(notice.payload != null){
            values.put("payload_info", JSON.toJSONString(notice.payload));
        }
        // notice_id is the primary key, so the database rejects an id that is already stored.
        // hasNotice can be checked first.
        return contentResolver.insert(getUri(), values);
    }


    private List<NoticeMessage> parseNotices(Cursor cursor){
        // Returns null, not an empty list, when the cursor is null or has no rows. If a row fails
        // to parse, the rows read so far are returned.
        if (cursor == null) {
            return null;
        }
        List<NoticeMessage> noticeInfos = null;
        try {
            if (cursor.moveToFirst()) {
                noticeInfos = new ArrayList<>();
                do {
                    NoticeMessage notice = new NoticeMessage();
                    notice.msgId = cursor.getString(cursor.getColumnIndex("notice_id"));
                    notice.time = cursor.getLong(cursor.getColumnIndex("send_time"));
                    notice.msgType = cursor.getString(cursor.getColumnIndex("msy_type"));
                    notice.read_status = cursor.getInt(cursor.getColumnIndex("status"));
                    notice.my_uid = cursor.getString(cursor.getColumnIndex("uid"));

                    // Each JSON column is parsed into its bean class only when it is non-empty;
                    // otherwise the field keeps its default.
                    String payloadStr = cursor.getString(cursor.getColumnIndex("payload_info"));
                    if(!StringUtil.isEmpty(payloadStr)){
                        notice.payload = JSON.parseObject(payloadStr, Payload.class);
                    }

                    String senderStr = cursor.getString(cursor.getColumnIndex("sender_info"));
                    if(!StringUtil.isEmpty(senderStr)){
                        notice.sender = JSON.parseObject(senderStr, UserInfo.class);
                    }


                    String attachStr = cursor.getString(cursor.getColumnIndex("attach"));
                    if(!StringUtil.isEmpty(attachStr)){
                        notice.attach = JSON.parseObject(attachStr, Attach.class);
                    }

                    String targetInfo = cursor.getString(cursor.getColumnIndex("target_info"));
                    if(!StringUtil.isEmpty(targetInfo)){
                        notice.action = JSON.parseObject(targetInfo, MsgTargetInfo.class);
                    }

                    noticeInfos.add(notice);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // The cursor is always closed here, so callers must not use it after this method
            // returns.
            cursor.close();
        }
        return noticeInfos;
    }


    public List<NoticeMessage> queryNoticesByType(String uid, String type) {
        // The condition sender_uid !=?, bound to the caller's own uid, drops notices the user
        // sent. Rows whose sender_uid is NULL drop out too, because a comparison with NULL is
        // never true in SQL. Only the newest 100 are returned.
        String sql = "select * from notices where uid=? and msy_type=? and sender_uid !=?  order by send_time desc  limit 100";
        Cursor cursor = contentResolver.query(getUri(), null, sql,
                new String[]{String.valueOf(uid), String.valueOf(type), String.valueOf(uid)}, null);
        return parseNotices(cursor);
    }


    public List<NoticeMessage> queryActionNotices(String uid){
        // The three type names are fixed literals formatted into the SQL, and only uid is bound.
        // Unlike queryNoticesByType, this keeps the user's own notices and ignores read status.
        String sql = String.format("select * from notices where uid=? and (msy_type='%s' or msy_type='%s' or msy_type='%s')  order by send_time desc  limit 100", "sys", "apply", "reply");
        Cursor cursor = contentResolver.query(getUri(), null, sql, new String[]{String.valueOf(uid)}, null);
        return parseNotices(cursor);
    }

    public List<NoticeMessage> queryUnreadNotices(String uid, String type) {
        String sql;
        String[] args;
        // A null or empty type means unread notices of every type. There is no row limit here.
        if(TextUtils.isEmpty(type)) {
            sql = "select * from notices where uid=? and status=0  order by send_time desc";
            args = new String[]{String.valueOf(uid)};
        }else{
            sql = "select * from notices where uid=? and msy_type=? and status=0 order by send_time desc";
            args = new String[]{String.valueOf(uid), type};
        }
        Cursor cursor = contentResolver.query(getUri(), null, sql, args, null);


        return parseNotices(cursor);
    }


    public List<NoticeMessage> queryUnreadRequests(String uid) {
        String sql;
        // Uses the same three types as queryActionNotices, narrowed to unread rows the user did
        // not send, again with no limit.
        sql = String.format("select * from notices where uid=? and (msy_type='%s' or msy_type='%s' or msy_type='%s' ) and status=0 and sender_uid !=? order by send_time desc", "apply", "reply", "sys");
        Cursor cursor = contentResolver.query(getUri(), null, sql,
                new String[]{String.valueOf(uid), String.valueOf(uid)}, null);
        return parseNotices(cursor);
    }

    public boolean hasNotice(String id) {
        String sql = "select * from notices where notice_id=?";
        Cursor cursor = null;
        boolean hasNotice = false;
        try {
            // Looks the id up across all users. Any query failure is reported as not found.
            cursor = contentResolver.query(getUri(), null, sql, new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                hasNotice = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hasNotice;

    }

    public int updateReadStatus(MessageBean notice) {
        ContentValues values = new ContentValues();
        values.put("status", notice.read_status);
        // Rows are matched by send_time and uid, not by notice_id, so every notice of that user
        // with the same time gets the status. For time 12345 the clause becomes send_time=12345
        // and uid=?.
        String where = "send_time=" + notice.time +" and uid=?";
        return contentResolver.update(getUri(), values, where, new String[]{String.valueOf(notice.my_uid)});
    }


    public int markAllRead(String myUid) {
        ContentValues values = new ContentValues();
        // Status 1 marks a notice read, the opposite of the schema default 0 that the unread
        // queries select on.
        values.put("status", 1);
        String where = "uid=?";
        return contentResolver.update(getUri(), values, where, new String[]{String.valueOf(myUid)});
    }

    public int markTypeRead(String myUid, String type) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        String where = "msy_type=? and uid=?";
        return contentResolver.update(getUri(), values, where,
                new String[]{String.valueOf(type), String.valueOf(myUid)});
    }

    public int deleteNoticesByType(String myUid, String type) {
        String where = "msy_type=? and uid=?";
        return contentResolver.delete(getUri(), where,
                new String[]{String.valueOf(type), String.valueOf(myUid)});
    }


    public int deleteNotice(MessageBean notice){
        // Uses the same send_time and uid match as updateReadStatus, so notices that share a
        // timestamp are deleted together.
        String where = "send_time=" + notice.time +" and uid=?";
        return contentResolver.delete(getUri(), where, new String[]{String.valueOf(notice.my_uid)});
    }
    public int deleteAllNotices(String myUid) {
        String where = "uid=?";
        return contentResolver.delete(getUri(), where, new String[]{String.valueOf(myUid)});
    }

    public int updatePayload(MessageBean notice) {
        ContentValues values = new ContentValues();
        // Both JSON columns are rewritten together. The row is found by notice_id alone, whatever
        // its uid.
        values.put("payload_info", JSON.toJSONString(notice.payload));
        values.put("target_info", JSON.toJSONString(notice.action));
        String where = "notice_id=?";
        return contentResolver.update(getUri(), values, where, new String[]{String.valueOf(notice.msgId)});
    }


}
