// Stand-in school platform: version check with its APK, banners, verification codes, password reset and phone binding.
package com.zenvoro.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class MainRoutes {
    private static final Random RANDOM = new Random();

    public static void register(final StubServer s) {
        // Each release record's package is served at its "apk" path; its size and MD5 come from those bytes.
        for (Object o : s.list("appVersions")) {
            JSONObject version = (JSONObject) o;
            byte[] apk = apkBytes(version);
            s.putObject(version.getString("apk"), apk);
            version.put("size", String.format("%.1fM", apk.length / 1024f / 1024f));
            version.put("md5", StubServer.md5(apk));
        }

        s.openRoute("/v1/version/info", call -> {
            JSONObject newest = null;
            for (Object o : s.list("appVersions")) {
                JSONObject version = (JSONObject) o;
                if (version.getString("type").equals(call.param("type"))
                        && version.getString("deviceType").equals(call.param("deviceType"))
                        && (newest == null || version.getIntValue("versionCode") > newest.getIntValue("versionCode"))) {
                    newest = version;
                }
            }
            if (newest == null) {
                throw new Fail("1", "没有版本信息");
            }
            JSONObject reply = new JSONObject(true);
            for (String field : new String[]{"versionName", "versionCode", "size", "md5", "des", "isForce"}) {
                reply.put(field, newest.get(field));
            }
            reply.put("url", "http://static.example" + newest.getString("apk"));
            return reply;
        });

        for (Object banner : s.list("banners")) {
            s.putPicture(((JSONObject) banner).getString("imageUrl"));
        }
        s.route("/v1/banner/list", call -> {
            JSONArray reply = new JSONArray();
            for (Object o : s.list("banners")) {
                JSONObject banner = (JSONObject) o;
                if (banner.getString("userType").equals(call.param("userType"))) {
                    reply.add(banner);
                }
            }
            return reply;
        });

        // Codes are kept as records; the newest unused one for a mobile and kind is the valid one.
        s.openRoute("/v1/security/vcode", call -> {
            String mobile = mobile(call);
            String type = call.need("verifyCodeType");
            JSONObject owner = s.find("accounts", "mobile", mobile);
            if ("1".equals(type) && owner == null) {
                throw new Fail("1", "该手机号未绑定账号");
            }
            if ("2".equals(type) && owner != null && owner != call.user) {
                throw new Fail("1", "该手机号已绑定其他账号");
            }
            JSONObject code = new JSONObject(true);
            code.put("mobile", mobile);
            code.put("verifyCodeType", type);
            code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            code.put("used", false);
            // The code only goes into "verifyCodes" and is never texted to the phone as on the
            // platform, so a client under test must read it from that list before calling the
            // password or binding routes.
            s.list("verifyCodes").add(code);
            return null;
        });

        s.openRoute("/v1/security/password", call -> {
            String mobile = mobile(call);
            String password = call.need("newPassword");
            JSONObject account = s.find("accounts", "mobile", mobile);
            if (account == null) {
                throw new Fail("1", "该手机号未绑定账号");
            }
            useCode(s, mobile, "1", call.need("verifyCode"));
            account.put("password", password);
            return null;
        });

        s.route("/v1/security/mobile-bind", call -> bind(s, call));

        s.route("/v1/security/mobile-bind-password", call -> {
            String password = call.need("newPassword");
            bind(s, call);
            call.user.put("password", password);
            return null;
        });
    }

    private static Object bind(StubServer s, Call call) {
        String mobile = mobile(call);
        JSONObject owner = s.find("accounts", "mobile", mobile);
        if (owner != null && owner != call.user) {
            throw new Fail("1", "该手机号已绑定其他账号");
        }
        useCode(s, mobile, "2", call.need("verifyCode"));
        call.user.put("mobile", mobile);
        return null;
    }

    private static String mobile(Call call) {
        String mobile = call.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("1", "手机号格式不正确");
        }
        return mobile;
    }

    private static void useCode(StubServer s, String mobile, String type, String given) {
        JSONObject newest = null;
        for (Object o : s.list("verifyCodes")) {
            JSONObject code = (JSONObject) o;
            if (code.getString("mobile").equals(mobile) && code.getString("verifyCodeType").equals(type)
                    && !code.getBooleanValue("used")) {
                newest = code;
            }
        }
        if (newest == null || !newest.getString("code").equals(given)) {
            throw new Fail("2", "验证码错误");
        }
        newest.put("used", true);
    }

    /** A stand-in package: the release record's text repeated to the record's "kilobytes". */
    private static byte[] apkBytes(JSONObject version) {
        byte[] unit = version.toJSONString().getBytes(StandardCharsets.UTF_8);
        byte[] apk = new byte[version.getIntValue("kilobytes") * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = unit[i % unit.length];
        }
        return apk;
    }

}
