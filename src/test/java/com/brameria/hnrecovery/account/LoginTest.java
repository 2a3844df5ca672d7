/*
 * Tests logging in by phone and password, including which ticks persist to the next login screen
 * and the "autoLogin" preference. It also covers refusals caught by the form, refusals from the
 * server, a non-JSON answer, and third-party logins. Other tests reuse login to sign a user in.
 * Each test takes a new user from Accounts and drives real LoginActivity instances through the Ui
 * helpers.
 */
package com.brameria.hnrecovery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.activity.RegisterActivity;
import com.brameria.hnrecovery.util.AppConfig;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Logging in with phone and password and with a QQ / Weibo / WeChat account. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    /** Logs the user in on a new login screen as a person would; the screen is closed afterwards. */
    static LoginActivity login(State.User user, String password, boolean auto, boolean remember) {
        // checkbox_1 is the auto-login tick and checkbox_2 the remember-password tick, as the
        // assertions on autoLogin and the prefilled fields show.
        LoginActivity login = Ui.start(LoginActivity.class, new Intent());
        Ui.type(login, R.id.user_edit, user.mobile);
        Ui.type(login, R.id.password_edit, password);
        Ui.tick(login, R.id.checkbox_1, auto);
        Ui.tick(login, R.id.checkbox_2, remember);
        Ui.tap(login, R.id.login_btn);
        // Returns only once the screen is finishing, so callers can read its result code and the
        // state it saved.
        Ui.waitFinished(login);
        return login;
    }

    private static boolean autoLogin() {
        // Reads the flag from the "hnrecovery_config" preferences, defaulting to false when it was
        // never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("hnrecovery_config", Context.MODE_PRIVATE)
                .getBoolean("autoLogin", false);
    }

    @Test
    public void logsInWithPhoneAndPasswordAndKeepsWhatIsTicked() {
        State.User user = Accounts.create();
        LoginActivity login = login(user, Accounts.PASSWORD, true, true);

        // A successful login ends the screen with result code 200, not RESULT_OK.
        assertEquals(200, shadowOf(login).getResultCode());
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals(user.id, AppConfig.getInstance().getUserData().getUser().getId());
        assertEquals(user.mobile, EMClient.getInstance().getCurrentUser());
        assertTrue(autoLogin());
        // A fresh login screen is prefilled with mobile and password because remember was ticked.
        LoginActivity again = Ui.start(LoginActivity.class, new Intent());
        assertEquals(user.mobile, Ui.text(again, R.id.user_edit));
        assertEquals(Accounts.PASSWORD, Ui.text(again, R.id.password_edit));
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_2)).isChecked());

        // Logging in again with both unticked clears autoLogin, and the next screen shows an empty
        // password.
        login(user, Accounts.PASSWORD, false, false);
        assertFalse(autoLogin());
        assertEquals("", Ui.text(Ui.start(LoginActivity.class, new Intent()), R.id.password_edit));
    }

    @Test
    public void refusesAWrongFormAndWhatTheServerRefuses() {
        State.User user = Accounts.create();
        LoginActivity login = Ui.start(LoginActivity.class, new Intent());
        // Each row holds a mobile, a password and the toast expected back. The second mobile has
        // only ten digits. These are refused before any request, so the latest toast is read at
        // once without waiting.
        String[][] forms = {{"", "x", "手机号不能为空"}, {"1380013800", "x", "请输入正确的手机号"}, {user.mobile, "", "密码不能为空"}};
        for (String[] form : forms) {
            Ui.type(login, R.id.user_edit, form[0]);
            Ui.type(login, R.id.password_edit, form[1]);
            Ui.tap(login, R.id.login_btn);
            assertEquals(form[2], ShadowToast.getTextOfLatestToast());
        }
        // Wrong passwords and unregistered numbers are refused by the server, so the toast arrives
        // asynchronously and has to be waited for.
        Ui.type(login, R.id.password_edit, "wrong1");
        Ui.tap(login, R.id.login_btn);
        Ui.waitToast("密码错误");
        Ui.type(login, R.id.user_edit, Accounts.freeMobile());
        Ui.tap(login, R.id.login_btn);
        Ui.waitToast("该用户未注册");
        // After both refusals the user is still logged out and the screen stays open.
        assertFalse(AppConfig.getInstance().getIsLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anAnswerThatIsNotJsonIsReportedAndFreesTheScreen() {
        // The next answer to user/login.do is not JSON. The failure toast must appear, and the
        // progress dialog must be dismissed.
        Answers.notJson("user/login.do");
        LoginActivity login = Ui.start(LoginActivity.class, new Intent());
        Ui.type(login, R.id.user_edit, Accounts.create().mobile);
        Ui.type(login, R.id.password_edit, Accounts.PASSWORD);
        Ui.tap(login, R.id.login_btn);
        Ui.waitToast("请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aBoundQqAccountLogsInAndAnUnboundWeChatAccountGoesToSignUp() {
        State.User user = Accounts.create();
        // Locked because the stub server reads its users from another thread.
        synchronized (Accounts.state()) {
            user.qqid = "qq" + user.mobile;
        }
        // The QQ id matches the one stored on the user, while the WeChat id matches no user. The
        // properties are cleared in finally so no later test sees them.
        System.setProperty("sharesdk.QQ.id", user.qqid);
        System.setProperty("sharesdk.Wechat.id", "wx" + user.mobile);
        try {
            LoginActivity login = Ui.start(LoginActivity.class, new Intent());
            Ui.tap(login, R.id.qq_layout);
            assertTrue(ShadowToast.showedToast("QQ登录正在后台进行，请稍后..."));
            Ui.waitFinished(login);
            assertEquals(200, shadowOf(login).getResultCode());
            assertEquals(user.id, AppConfig.getInstance().getUserData().getUser().getId());
            assertEquals(user.mobile, EMClient.getInstance().getCurrentUser());

            LoginActivity second = Ui.start(LoginActivity.class, new Intent());
            Ui.tap(second, R.id.wx_layout);
            // An unbound WeChat account opens sign-up with request code 0, passing the type and
            // the WeChat id.
            ShadowActivity.IntentForResult signUp = Ui.opened(second, RegisterActivity.class, 0);
            assertEquals("WX", signUp.intent.getStringExtra("type"));
            assertEquals("wx" + user.mobile, signUp.intent.getStringExtra("id"));
        } finally {
            System.clearProperty("sharesdk.QQ.id");
            System.clearProperty("sharesdk.Wechat.id");
        }
    }
}
