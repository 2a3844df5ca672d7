/*
 * Replacement server, account area: stands in for the app backend's user, captcha, version and aboutUs paths.
 * SMS codes are random and only kept in State; a test reads the one issued through State.issuedCaptcha(mobile)
 * or GET /stub/sms?mobile=... on this server.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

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

        server.route("version/getLatestVersion.do", req -> ok("list", state.seed.get("version")));

        server.route("aboutUs/getProvince.do", req -> ok("provinceList", state.seed.get("provinceList")));
    }
}
