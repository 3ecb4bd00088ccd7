/*
 * Persists student-side settings through BaseConfigHelper's put and get calls, in the config store
 * named "main_stu". It keeps user info as JSON, the cache time and size, and raw JSON strings for
 * classes, subjects and banners. Readers parse those strings back into models and return null for
 * empty or unparsable data. getSubjects is the exception and falls back to a default list built
 * from resources. clearUserInfo blanks the user, class and subject entries together.
 */
package com.zenvoro.app.common.logic;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.R;
import com.zenvoro.app.common.model.BannerBaseBean;
import com.zenvoro.app.library.db.BaseConfigHelper;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.main.model.SubjectModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyConfigHelper extends BaseConfigHelper {

    public MyConfigHelper(Context context) {
        super(context);
    }

    @Override
    public String getConfigName() {
        return "main_stu";
    }

    private final String userInfoKey = "my_info";

    private final String cacheTimeKey = "my_cache_time";

    private final String cacheSizeKey = "my_cache_size";

    private final String classesKey = "key_classes";

    private final String subjectsKey = "key_subjects";

    private final String bannersKey = "key_banners";

    public void setCacheTime(long value) {
        putLong(cacheTimeKey, value);
    }

    public void setUserInfo(UserInfo userInfo) {
        putString(userInfoKey, JSON.toJSONString(userInfo));
    }

    public void setCacheSize(String value) {
        putString(cacheSizeKey, value);
    }

    /**
     * An empty stored string, such as the one clearUserInfo leaves, returns null without any parse
     * attempt.
     */
    public UserInfo getUserInfo() {
        String str = getString(userInfoKey);
        if (!TextUtils.isEmpty(str)) {
            return JSON.parseObject(str, UserInfo.class);
        } else {
            return null;
        }
    }

    public void setSubjects(String subjects) {
        putString(subjectsKey, subjects);
    }

    /**
     * Writing empty strings makes getUserInfo and getClasses return null, and makes getSubjects
     * fall back to its defaults.
     */
    public void clearUserInfo() {
        putString(userInfoKey, "");
        setClasses("");
        setSubjects("");
    }

    public void setClasses(String classes) {
        putString(classesKey, classes);
    }

    public long getCacheTime() {
        return getLong(cacheTimeKey, 0L);
    }

    public void setBanners(String banners) {
        putString(bannersKey, banners);
    }

    public String getCacheSize() {
        return getString(cacheSizeKey);
    }

    /**
     * Parse failures are logged and swallowed, so callers get null for both missing and malformed
     * banner data.
     */
    private List<BannerBaseBean> getBanners() {
        try {
            String value = getString(bannersKey);
            if (!TextUtils.isEmpty(value)) {
                return JSON.parseArray(value, BannerBaseBean.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Returns null when nothing is stored or the stored list is empty. It returns an empty list
     * when banners exist but none matches, where a match means the banner's position equals the
     * argument.
     */
    public List<BannerBaseBean> getBannersByPosition(String position) {
        List<BannerBaseBean> banners = getBanners();
        if (banners != null && banners.size() > 0) {
            List<BannerBaseBean> positionBanners = new ArrayList<>();
            for (BannerBaseBean bannerBaseBean : banners) {
                if (bannerBaseBean.position.equals(position)) {
                    positionBanners.add(bannerBaseBean);
                }
            }
            return positionBanners;
        }
        return null;
    }

    public List<SubjectModel> getSubjects() {
        String subjects = getString(subjectsKey);
        List<SubjectModel> subjectModels = null;
        if (!StringUtil.isEmpty(subjects)) {
            subjectModels = JSONArray.parseArray(subjects, SubjectModel.class);
        }
        // A missing entry and an empty parsed array both lead to the defaults. Default subject
        // numbers are 1-based indexes into R.array.subjects, so the third label gets subject 3.
        if (StringUtil.isEmptyList(subjectModels)) {
            String[] defaultSubjects = context.getResources().getStringArray(R.array.subjects);
            List<SubjectModel> models = new ArrayList<>();
            for (int i = 0; i < defaultSubjects.length; i++) {
                SubjectModel model = new SubjectModel();
                model.subject = i + 1;
                model.subjectLabel = defaultSubjects[i];
                models.add(model);
            }
            return models;
        } else {
            // Stored subjects are sorted by SubjectModel's own ordering; the defaults above are
            // returned in resource order without sorting.
            Collections.sort(subjectModels);
        }
        return subjectModels;
    }

    /**
     * Follows the same pattern as getBanners: it returns null for empty or malformed data and only
     * logs the exception.
     */
    public List<ClassModel> getClasses() {
        try {
            String jo = getString(classesKey);
            if (!TextUtils.isEmpty(jo)) {
                return JSON.parseArray(jo, ClassModel.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
