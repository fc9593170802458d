/*
 * Part of the backend stand-in (see BackendServer): members, the "My" overview and the calls about the signed-in
 * member; sign-in by password, SMS code or a WeChat/QQ identity, registration, password reset and real-name
 * verification. SMS codes are kept in "sms_codes" ("mobile/type" -> code) and sent the only way an SMS can reach the
 * user here: printed on this server's console.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

class Accounts {

    static void register(final BackendServer s) {
        s.on("member/accountlogin", c -> {
            for (JsonElement u : s.list("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("username").getAsString().equals(c.get("username"))
                        || user.get("mobile").getAsString().equals(c.get("username"))) {
                    if (!user.get("password").getAsString().isEmpty()
                            && user.get("password").getAsString().equals(c.get("password"))) {
                        return session(s, user);
                    }
                    break;
                }
            }
            throw new BackendServer.ApiError(1001, "用户名或密码错误");
        });
        // Types: 1 register (also binding a WeChat/QQ sign-up to a phone), 2 sign-in, 5 password reset.
        s.on("member/sendverifycode", c -> {
            String mobile = mobile(c), type = c.get("type");
            if (!type.matches("[1245]")) {
                throw new BackendServer.ApiError(1, "验证码类型错误");
            }
            // 1 register and 4 change mobile want a new number; 2 login and 5 reset a registered one.
            boolean fresh = "1".equals(type) || "4".equals(type);
            JsonObject user = byMobile(s, mobile);
            if (fresh && user != null) {
                throw new BackendServer.ApiError(1005, "该手机号已注册");
            }
            if (!fresh && user == null) {
                throw new BackendServer.ApiError(1006, "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes(s).addProperty(mobile + "/" + type, code);
            System.out.println("[backend] SMS code for " + mobile + " (" + type + "): " + code);
            return "验证码已发送";
        });
        s.on("member/validateverifycode", c -> {
            checkCode(s, mobile(c), c.get("type"), c.get("code"));
            return "验证码正确";
        });
        s.on("member/mobilelogin", c -> {
            String mobile = mobile(c);
            JsonObject user = byMobile(s, mobile);
            if (user == null) {
                throw new BackendServer.ApiError(1006, "该手机号未注册");
            }
            useCode(s, mobile, "2", c.get("verify_code"));
            return session(s, user);
        });
        s.on("member/checkusername", c -> {
            checkUsername(s, c.get("username"));
            return "用户名可用";
        });
        s.on("member/register", c -> {
            String mobile = mobile(c);
            checkUsername(s, c.get("username"));
            if (c.get("password").isEmpty() || !c.get("password").equals(c.get("password_repeat"))) {
                throw new BackendServer.ApiError(1, c.get("password").isEmpty() ? "请输入密码" : "两次输入的密码不一致");
            }
            if (!"1".equals(c.get("approve"))) {
                throw new BackendServer.ApiError(1, "请阅读并同意服务条款");
            }
            if (byMobile(s, mobile) != null) {
                throw new BackendServer.ApiError(1005, "该手机号已注册");
            }
            useCode(s, mobile, "1", c.get("verify_code"));
            return session(s, newUser(s, c.get("username"), c.get("password"), mobile, c.getInt("gender", 1), ""));
        });
        // Platforms: 1 WeChat, 2 QQ, 3 Weibo. An identity bound to no member asks for a sign-up first (10001).
        s.on("member/platformlogin", c -> {
            JsonObject user = byPlatform(s, platform(c), c.get("openid"));
            if (user == null) {
                throw new BackendServer.ApiError(10001, "请先绑定手机号");
            }
            return session(s, user);
        });
        s.on("member/platformregister", c -> {
            String platform = platform(c), mobile = mobile(c);
            if (byPlatform(s, platform, c.get("openid")) != null) {
                throw new BackendServer.ApiError(1, "该账号已注册，请直接登录");
            }
            checkUsername(s, c.get("username"));
            if (byMobile(s, mobile) != null) {
                throw new BackendServer.ApiError(1005, "该手机号已注册");
            }
            useCode(s, mobile, "1", c.get("verify_code"));
            JsonObject user = newUser(s, c.get("username"), "", mobile, c.getInt("gender", 1),
                    c.get("icon").startsWith("http") ? c.get("icon") : "");
            JsonObject platforms = new JsonObject();
            platforms.addProperty(platform, c.get("openid"));
            user.add("platforms", platforms);
            return session(s, user);
        });
        s.on("member/resetpassword", c -> {
            String mobile = mobile(c);
            JsonObject user = byMobile(s, mobile);
            if (user == null) {
                throw new BackendServer.ApiError(1006, "该手机号未注册");
            }
            if (c.get("password").isEmpty() || !c.get("password").equals(c.get("password_repeat"))) {
                throw new BackendServer.ApiError(1, c.get("password").isEmpty() ? "请输入密码" : "两次输入的密码不一致");
            }
            useCode(s, mobile, "5", c.get("verify_code"));
            user.addProperty("password", c.get("password"));
            // Every session of the member ends: the new password has to be used.
            if (s.db.has("tokens")) {
                s.db.getAsJsonObject("tokens").entrySet().removeIf(e -> e.getValue().equals(user.get("uid")));
            }
            return "密码已重置";
        });
        // No identity register is reachable here, so the automatic check always asks for the ID photos (10002).
        s.on("member/identificationauto", c -> {
            JsonObject me = c.me();
            checkIdentifiable(s, me, c.get("real_name"), c.get("id_code"));
            JsonObject pending = new JsonObject();
            pending.addProperty("real_name", c.get("real_name"));
            pending.addProperty("id_code", c.get("id_code"));
            me.add("identification", pending);
            throw new BackendServer.ApiError(10002, "请上传身份证照片");
        });
        // The photos must be in the OSS stand-in already; the member then waits for review (is_identified 2).
        s.on("member/identificationmanual", c -> {
            JsonObject me = c.me();
            checkIdentifiable(s, me, c.get("realname"), c.get("id"));
            for (String k : new String[] {"idfront", "idback", "drivefront"}) {
                if ((!k.equals("drivefront") || !c.get(k).isEmpty()) && !s.hasUpload(c.get(k))) {
                    throw new BackendServer.ApiError(1, k.equals("idfront") ? "请上传身份证正面照"
                            : k.equals("idback") ? "请上传身份证反面照" : "驾驶证照片未上传");
                }
            }
            JsonObject identification = new JsonObject();
            identification.addProperty("real_name", c.get("realname"));
            identification.addProperty("id_code", c.get("id"));
            for (String k : new String[] {"idfront", "idback", "drivefront"}) {
                identification.addProperty(k, c.get(k));
            }
            me.add("identification", identification);
            me.addProperty("is_identified", 2);
            return null;
        });
        s.on("membercenter/index", c -> {
            JsonObject me = c.me();
            JsonObject member = new JsonObject();
            for (String k : new String[] {"uid", "username", "icon", "signature", "gender", "level"}) {
                member.add(k, me.get(k));
            }
            member.addProperty("follow", String.valueOf(me.getAsJsonArray("follows").size()));
            int followers = 0;
            for (com.google.gson.JsonElement u : s.list("users")) {
                if (u.getAsJsonObject().getAsJsonArray("follows").contains(me.get("uid"))) {
                    followers++;
                }
            }
            member.addProperty("follower", String.valueOf(followers));
            JsonObject level = new JsonObject();
            int lv = me.get("level").getAsInt();
            level.addProperty("crowns", lv / 64);
            level.addProperty("suns", lv / 16 % 4);
            level.addProperty("moons", lv / 4 % 4);
            level.addProperty("stars", lv % 4);
            level.addProperty("more", 0);
            JsonObject actions = new JsonObject();
            actions.addProperty("level", me.get("level").getAsString());
            actions.addProperty("coin", me.get("gold").getAsString());
            boolean signed = me.has("signed_on") && java.time.LocalDate.now().toString().equals(me.get("signed_on").getAsString());
            actions.addProperty("sign", signed ? "已签到" : "签到");
            actions.addProperty("is_sign", signed ? 1 : 0);
            for (String k : new String[] {"level", "coin", "store", "invite", "sign"}) {
                actions.addProperty(k + "_action", "{base}h5/" + k);
            }
            JsonObject data = new JsonObject();
            data.add("member", member);
            data.add("level", level);
            data.add("actions", actions);
            return data;
        });
        s.on("member/isban", c -> c.me().has("banned") && c.me().get("banned").getAsBoolean());
        s.on("home/firstlogin", c -> {
            c.me();
            return null;
        });
        s.on("home/appversion", c -> {
            JsonObject latest = s.db.getAsJsonObject("seed").getAsJsonObject("latest_version");
            if (compare(c.get("version"), latest.get("version").getAsString()) >= 0) {
                throw new BackendServer.ApiError(1, "已是最新版本");
            }
            return latest;
        });
    }

    static JsonObject member(BackendServer s, int uid) {
        for (JsonElement u : s.list("users")) {
            if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** Signs the user in: a new API token and a new chat token, and the login record the app stores. */
    static JsonObject session(BackendServer s, JsonObject user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        if (!s.db.has("tokens")) {
            s.db.add("tokens", new JsonObject());
        }
        s.db.getAsJsonObject("tokens").add(token, user.get("uid"));
        user.addProperty("im_token", java.util.UUID.randomUUID().toString().replace("-", ""));
        JsonObject login = new JsonObject();
        for (String k : new String[] {"uid", "username", "icon", "gender", "level", "mobile", "signature", "goldslogan", "im_token"}) {
            login.add(k, user.get(k));
        }
        login.addProperty("has_password", user.get("password").getAsString().isEmpty() ? 0 : 1);
        login.addProperty("token", token);
        return login;
    }

    private static final Random RANDOM = new Random();

    static JsonObject codes(BackendServer s) {
        if (!s.db.has("sms_codes")) {
            s.db.add("sms_codes", new JsonObject());
        }
        return s.db.getAsJsonObject("sms_codes");
    }

    static void checkCode(BackendServer s, String mobile, String type, String code) throws BackendServer.ApiError {
        JsonElement sent = codes(s).get(mobile + "/" + type);
        if (sent == null) {
            throw new BackendServer.ApiError(1004, "请先获取验证码");
        }
        if (!sent.getAsString().equals(code.trim())) {
            throw new BackendServer.ApiError(1004, "验证码错误");
        }
    }

    /** A code serves one sign-in, registration or reset. */
    static void useCode(BackendServer s, String mobile, String type, String code) throws BackendServer.ApiError {
        checkCode(s, mobile, type, code);
        codes(s).remove(mobile + "/" + type);
    }

    static String mobile(BackendServer.Call c) throws BackendServer.ApiError {
        String mobile = c.get("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(1002, "请输入正确的手机号码");
        }
        return mobile;
    }

    static String platform(BackendServer.Call c) throws BackendServer.ApiError {
        if (!c.get("platform").matches("[123]") || c.get("openid").isEmpty()) {
            throw new BackendServer.ApiError(1, "授权信息有误");
        }
        return c.get("platform");
    }

    static JsonObject byMobile(BackendServer s, String mobile) {
        for (JsonElement u : s.list("users")) {
            if (u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject byPlatform(BackendServer s, String platform, String openid) {
        for (JsonElement u : s.list("users")) {
            JsonObject p = u.getAsJsonObject().getAsJsonObject("platforms");
            if (p != null && p.has(platform) && p.get(platform).getAsString().equals(openid)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    static void checkUsername(BackendServer s, String username) throws BackendServer.ApiError {
        if (username.trim().isEmpty()) {
            throw new BackendServer.ApiError(1, "用户名不能为空");
        }
        for (JsonElement u : s.list("users")) {
            if (u.getAsJsonObject().get("username").getAsString().equals(username)) {
                throw new BackendServer.ApiError(1003, "用户名已存在");
            }
        }
    }

    /** A new member, with the next free uid of this area's range (100-199). */
    static JsonObject newUser(BackendServer s, String username, String password, String mobile, int gender, String icon)
            throws BackendServer.ApiError {
        int uid = 100;
        while (member(s, uid) != null) {
            uid++;
        }
        if (uid > 199) {
            throw new BackendServer.ApiError(1, "注册人数已满");
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("mobile", mobile);
        user.addProperty("icon", icon.isEmpty() ? "{base}files/avatar.png" : icon);
        user.addProperty("gender", gender == 2 ? 2 : 1);
        user.addProperty("level", "1");
        user.addProperty("signature", "");
        user.addProperty("goldslogan", "");
        user.addProperty("gold", 5);  // the new-member gift NewGiftDialog announces
        user.addProperty("is_identified", 4);
        user.add("follows", new com.google.gson.JsonArray());
        user.add("cars", new com.google.gson.JsonArray());
        s.list("users").add(user);
        return user;
    }

    static void checkIdentifiable(BackendServer s, JsonObject me, String realName, String idCode) throws BackendServer.ApiError {
        int state = me.get("is_identified").getAsInt();
        if (state == 1 || state == 2) {
            throw new BackendServer.ApiError(1, state == 1 ? "您已通过实名认证" : "实名认证审核中");
        }
        if (realName.trim().isEmpty() || !idCode.matches("\\d{17}[\\dXx]")) {
            throw new BackendServer.ApiError(1, realName.trim().isEmpty() ? "请填写真实姓名" : "身份证号码有误");
        }
        for (JsonElement u : s.list("users")) {
            JsonObject id = u.getAsJsonObject().getAsJsonObject("identification");
            if (u != me && id != null && id.has("idfront") && id.get("id_code").getAsString().equalsIgnoreCase(idCode)) {
                throw new BackendServer.ApiError(1, "该身份证号已被其他账号认证");
            }
        }
    }

    /** Dotted versions compared number by number: "1.10" is newer than "1.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
