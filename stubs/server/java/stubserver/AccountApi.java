/*
 * Replacement server, account area: stands in for the app backend's user, captcha, thirdLogin, upload, feedback,
 * version, aboutUs and useHelp paths, and serves the installer the seed's version names.
 * SMS codes are random and only kept in State; a test reads the one issued through State.issuedCaptcha(mobile)
 * or GET /stub/sms?mobile=... on this server.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

/**
 * register() adds one handler per path, and all of them read and change the shared State: users,
 * issued codes, pending password resets, uploaded files and feedback. Handlers answer with maps
 * from ok() and fail(), and each failing case passes its own number to fail(). A sign-up needs a
 * matching, unexpired code that is not type 3, a mobile not yet taken, and third-party ids not
 * bound to another user; it consumes the code. A password reset takes two calls in order:
 * checkCaptcha.do consumes a type-3 code and records the time, and modifyPwd.do must follow within
 * the code lifetime, then clears that record. The installer's path is fixed once, at registration,
 * from the seed's version url, and its archive is rebuilt on each request.
 */
public class AccountApi {

    static void register(StubServer server) {
        State state = server.state;

        server.route("/stub/sms", req -> ok("mobile", req.param("mobile"), "code", state.issuedCaptcha(req.param("mobile"))));

        // RegisterActivity (type 1, 2) and GetPasswordActivity (type 3) read "code", not errCode
        server.route("captcha/getCaptcha.do", req -> {
            JsonObject info = req.info();
            String mobile = str(info, "mobile");
            String type = str(info, "type");
            State.User user = state.userByMobile(mobile);
            Map<String, Object> out;
            if (mobile.isEmpty()) {
                out = fail(1, "手机号不能为空");
            } else if ("1".equals(type) && user != null) {
                out = fail(1, "该手机号已注册");
            } else if ("3".equals(type) && (user == null || user.pwd == null)) {
                out = fail(1, "该手机号未注册");
            } else {
                state.issueCaptcha(mobile, type);
                out = ok();
                out.put("msg", "验证码已发送");
            }
            out.put("code", out.get("errCode"));
            return out;
        });

        server.route("user/regeist.do", req -> {
            JsonObject info = req.info();
            String mobile = str(info, "mobile");
            String captcha = str(info, "captcha");
            String pwd = str(info, "pwd");
            String qqid = str(info, "qqid");
            String sinaid = str(info, "sinaid");
            String weixinid = str(info, "weixinid");
            State.Captcha issued = state.captchas.get(mobile);
            if (mobile.isEmpty() || captcha.isEmpty() || pwd.isEmpty()) {
                return fail(1, "手机号、验证码和密码不能为空");
            }
            if (issued == null || "3".equals(issued.type) || !issued.code.equals(captcha)) {
                return fail(2, "验证码错误");
            }
            if (System.currentTimeMillis() - issued.issuedAt > state.captchaTtlMillis) {
                return fail(3, "验证码已过期");
            }
            if (state.userByMobile(mobile) != null) {
                return fail(5, "该用户已注册");
            }
            for (State.User u : state.users.values()) {
                if (!qqid.isEmpty() && qqid.equals(u.qqid) || !sinaid.isEmpty() && sinaid.equals(u.sinaid)
                        || !weixinid.isEmpty() && weixinid.equals(u.weixinid)) {
                    return fail(6, "该第三方账号已绑定其他手机号");
                }
            }
            State.User user = state.addUser(mobile, pwd);
            user.qqid = qqid.isEmpty() ? null : qqid;
            user.sinaid = sinaid.isEmpty() ? null : sinaid;
            user.weixinid = weixinid.isEmpty() ? null : weixinid;
            state.captchas.remove(mobile);
            Map<String, Object> out = ok("user", user.json());
            out.put("msg", "注册成功");
            // 4: signed up with a third-party account bound to the new phone account
            out.put("errCode", (qqid + sinaid + weixinid).isEmpty() ? 0 : 4);
            return out;
        });

        server.route("user/login.do", req -> {
            JsonObject info = req.info();
            State.User user = state.userByMobile(str(info, "mobile"));
            if (user == null || user.pwd == null) {
                return fail(1, "该用户未注册");
            }
            if (!user.pwd.equals(str(info, "pwd"))) {
                return fail(2, "密码错误");
            }
            Map<String, Object> out = ok("user", user.json());
            out.put("msg", "登录成功");
            return out;
        });

        server.route("user/userCenter.do", req -> {
            State.User user = state.user(str(req.info(), "id"));
            return user == null ? fail(1, "用户不存在") : ok("user", user.json());
        });

        // step 1 of a password reset: a type-3 code, once; it lets modifyPwd.do set one new password
        server.route("captcha/checkCaptcha.do", req -> {
            JsonObject info = req.info();
            String mobile = str(info, "mobile");
            State.Captcha issued = state.captchas.get(mobile);
            if (issued == null || !"3".equals(issued.type) || !issued.code.equals(str(info, "captcha"))) {
                return fail(2, "验证码错误");
            }
            if (System.currentTimeMillis() - issued.issuedAt > state.captchaTtlMillis) {
                return fail(3, "验证码已过期");
            }
            state.captchas.remove(mobile);
            state.passwordResets.put(mobile, System.currentTimeMillis());
            return ok();
        });

        server.route("user/modifyPwd.do", req -> {
            JsonObject info = req.info();
            String mobile = str(info, "mobile");
            State.User user = state.userByMobile(mobile);
            Long checked = state.passwordResets.get(mobile);
            if (user == null || str(info, "newPwd").isEmpty()) {
                return fail(1, user == null ? "该手机号未注册" : "新密码不能为空");
            }
            if (checked == null || System.currentTimeMillis() - checked > state.captchaTtlMillis) {
                return fail(2, "请先验证手机号");
            }
            state.passwordResets.remove(mobile);
            user.pwd = str(info, "newPwd");
            return ok();
        });

        // qq, sina, weixin: Binding answers 2 when the account is bound to a user (log in) and 3 when not (sign up)
        for (String platform : new String[] {"qq", "sina", "weixin"}) {
            server.route("thirdLogin/" + platform + "Binding.do", req -> boundUser(state, platform, req.info()) != null
                    ? fail(2, "已绑定") : fail(3, "绑定未注册"));
            server.route("thirdLogin/" + platform + "Login.do", req -> {
                State.User user = boundUser(state, platform, req.info());
                return user == null ? fail(1, "该账号未绑定手机号") : ok("user", user.json());
            });
        }

        // absent keys stay as they are
        server.route("user/modifyUserInfo.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "id"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            user.nickname = info.has("nickname") ? str(info, "nickname") : user.nickname;
            user.sign = info.has("sign") ? str(info, "sign") : user.sign;
            user.job = info.has("job") ? str(info, "job") : user.job;
            user.district = info.has("district") ? str(info, "district") : user.district;
            user.sex = info.has("sex") ? str(info, "sex") : user.sex;
            user.certificate = info.has("certificate") ? str(info, "certificate") : user.certificate;
            return ok();
        });

        // the avatar: kept in state.files under a new name each time, served under …/images/
        server.route("upload/img.do", req -> {
            State.User user = state.user(str(req.info(), "id"));
            byte[] file = req.files.get("file");
            if (user == null) {
                return fail(1, "用户不存在");
            }
            if (file == null || file.length == 0) {
                return fail(2, "请选择图片");
            }
            String name = "head_" + user.id + "_" + state.files.size() + ".png";
            state.files.put(name, file);
            user.imgurl = "/hainarecovery/images/" + name;
            return ok("imgurl", user.imgurl);
        });

        server.route("feedback/submit.do", req -> {
            JsonObject info = req.info();
            if (str(info, "comment").trim().isEmpty()) {
                return fail(1, "反馈内容不能为空");
            }
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("contract", str(info, "contract"));
            entry.put("comment", str(info, "comment"));
            state.feedback.add(entry);
            return ok();
        });

        server.route("version/getLatestVersion.do", req -> ok("list", state.seed.get("version")));

        // the installer the version names: an archive holding the version's number and notes
        JsonObject version = state.seed.has("version") ? state.seed.getAsJsonObject("version") : new JsonObject();
        server.route(version.has("url") ? str(version, "url") : "/stub/apk", req -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write((str(version, "version") + "\n" + str(version, "content")).getBytes(StandardCharsets.UTF_8));
            }
            return new StubServer.Raw("application/vnd.android.package-archive", bytes.toByteArray());
        });

        server.route("aboutUs/getProvince.do", req -> ok("provinceList", state.seed.get("provinceList")));

        server.route("aboutUs/getList.do", req -> ok("aboutUsList", state.seed.get("about")));

        server.route("useHelp/getList.do", req -> ok("useHelpList", state.seed.get("help")));
    }

    /** The user a third-party account (qqid, sinaid or weixinid in info) is bound to, or null. */
    private static State.User boundUser(State state, String platform, JsonObject info) {
        String id = str(info, platform + "id");
        for (State.User u : state.users.values()) {
            String bound = "qq".equals(platform) ? u.qqid : "sina".equals(platform) ? u.sinaid : u.weixinid;
            if (!id.isEmpty() && id.equals(bound)) {
                return u;
            }
        }
        return null;
    }
}
