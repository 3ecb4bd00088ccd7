/*
 * Stores class member records as raw JSON in the "contact_stu" config store, one key per uid built
 * as "p:" plus the uid, and parses them back into ClassMemberInfo on read.
 */
package com.zenvoro.app.common.logic;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.library.db.BaseConfigHelper;
import com.zenvoro.app.library.util.StringUtil;

public class ContactConfig extends BaseConfigHelper {

    private final String memberKeyFormat = "p:%s"; //成员信息

    public ContactConfig() {
        super(MyApplication.instance);
    }

    public ClassMemberInfo getMemberInfo(final String uid) {
        if (StringUtil.isEmpty(uid))
            return null;
        final String json = getString(String.format(memberKeyFormat, uid));
        if (StringUtil.isEmpty(json))
            return null;
        return JSON.parseObject(json, ClassMemberInfo.class);
    }

    @Override
    public String getConfigName() {
        return "contact_stu";
    }

    /**
     * Null JSON or an empty uid is ignored, but an empty non-null JSON string is stored;
     * getMemberInfo then returns null for it.
     */
    public void setMemberJson(final String uid, final String json) {
        if (json == null)
            return;
        if (StringUtil.isEmpty(uid))
            return;
        putString(String.format(memberKeyFormat, uid), json);
    }
}
