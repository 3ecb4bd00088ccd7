// Stand-in school platform: profile update, feedback and medals, on the "accounts", "feedbacks", "medals" and "medalAwards" records.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SettingRoutes {
    /** The profile fields a student may change; each one sent replaces the stored value. */
    static final String[] PROFILE_FIELDS = {"photo", "majorLabel", "gender", "nickname", "description",
            "birthday", "emergencyNumber"};
    /** Medal kinds in the order the app's tabs show them: grade, class, personal. */
    static final String[] MEDAL_TYPES = {"0", "1", "2"};

    public static void register(final StubServer s) {
        s.route("/v1/user/update", call -> {
            for (String field : PROFILE_FIELDS) {
                String value = call.param(field);
                if (value != null) {
                    call.user.put(field, value);
                }
            }
            return AccountRoutes.userInfo(call.user);
        });

        s.route("/v1/feedback/create", call -> {
            JSONObject feedback = new JSONObject(true);
            feedback.put("id", s.list("feedbacks").size() + 1);
            feedback.put("uid", call.uid());
            feedback.put("contact", call.param("contact"));
            feedback.put("content", call.need("content").trim());
            JSONArray img = call.params.getJSONArray("img");
            feedback.put("img", img == null ? new JSONArray() : img);
            feedback.put("createdAt", System.currentTimeMillis() / 1000);
            s.list("feedbacks").add(feedback);
            return feedback;
        });

        s.route("/v1/medals", call -> {
            JSONArray reply = new JSONArray();
            for (String type : MEDAL_TYPES) {
                JSONArray medals = new JSONArray();
                int total = 0;
                for (Object o : s.list("medals")) {
                    JSONObject medal = (JSONObject) o;
                    if (!type.equals(medal.getString("type"))) {
                        continue;
                    }
                    JSONObject model = new JSONObject(true);
                    model.putAll(medal);
                    model.put("count", 0);
                    for (Object a : s.list("medalAwards")) {
                        JSONObject award = (JSONObject) a;
                        if (call.uid().equals(award.getString("uid"))
                                && medal.getString("medalId").equals(award.getString("medalId"))) {
                            model.put("count", award.getIntValue("count"));
                            model.put("countDetail", award.getString("countDetail"));
                        }
                    }
                    total += model.getIntValue("count");
                    medals.add(model);
                }
                JSONObject wrapper = new JSONObject(true);
                wrapper.put("type", type);
                wrapper.put("medals", medals);
                wrapper.put("totalCount", total);
                reply.add(wrapper);
            }
            return reply;
        });
    }
}
