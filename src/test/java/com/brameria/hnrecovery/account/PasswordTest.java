/*
 * Tests the two-step password reset. Step one checks the phone number, asks the stub server for an
 * SMS code and verifies it before opening step two with the phone number. Step two checks the new
 * password and sends it, which succeeds only for a code already checked. The tests read the issued
 * code straight from the server's State, pass results between screens by hand, and finally log in
 * with the new password.
 */
package com.brameria.hnrecovery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.GetPasswordActivity;
import com.brameria.hnrecovery.activity.GetPasswordActivity2;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.State;

/** Forgot password: an SMS code, then a new password that then logs in. */
@RunWith(AppTestRunner.class)
public class PasswordTest {

    /**
     * The server's state is shared with the stub server thread and is read here for issued codes
     * and stored passwords.
     */
    private final State state = Accounts.state();

    private static void newPassword(GetPasswordActivity2 step2, String password, String confirm) {
        Ui.type(step2, R.id.input_password, password);
        Ui.type(step2, R.id.input_password_2, confirm);
        Ui.tap(step2, R.id.get_password_btn);
    }

    @Test
    public void resetsThePasswordWithAnSmsCodeAndLogsInWithTheNewOne() {
        State.User user = Accounts.create();
        LoginActivity login = Ui.start(LoginActivity.class, new Intent());
        Ui.tap(login, R.id.forget_password);
        GetPasswordActivity step1 = Ui.follow(login, GetPasswordActivity.class);
        Ui.type(step1, R.id.user_edit, user.mobile);
        Ui.tap(step1, R.id.get_code_btn);
        Ui.waitToast("获取验证码成功");
        // The code is the one the stub server issued for this mobile, so no SMS is needed.
        Ui.type(step1, R.id.code_edit, state.issuedCaptcha(user.mobile));
        Ui.tap(step1, R.id.get_password_btn);
        ShadowActivity.IntentForResult next = Ui.opened(step1, GetPasswordActivity2.class, 0);
        assertEquals(user.mobile, next.intent.getStringExtra("phone"));

        GetPasswordActivity2 step2 = Ui.start(GetPasswordActivity2.class, next.intent);
        newPassword(step2, "new456", "new456");
        Ui.waitFinished(step2);
        assertTrue(ShadowToast.showedToast("密码重置成功"));
        // Robolectric does not pass step two's result back on its own, so it is handed to step
        // one, which then finishes.
        shadowOf(step1).receiveResult(next.intent, shadowOf(step2).getResultCode(), null);
        assertTrue(step1.isFinishing());
        // The server stores the MD5 of the new password.
        assertEquals(StringUtil.md5("new456"), user.pwd);

        // The original login screen is still open beneath and now accepts the new password.
        Ui.type(login, R.id.user_edit, user.mobile);
        Ui.type(login, R.id.password_edit, "new456");
        Ui.tap(login, R.id.login_btn);
        Ui.waitFinished(login);
        assertEquals(user.id, AppConfig.getInstance().getUserData().getUser().getId());
    }

    @Test
    public void stepOneChecksThePhoneAndTheCode() {
        State.User user = Accounts.create();
        GetPasswordActivity step1 = Ui.start(GetPasswordActivity.class, new Intent());
        // An empty phone, a too-short phone, and tapping next before any code was requested are
        // each refused with an immediate toast.
        Ui.tap(step1, R.id.get_code_btn);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(step1, R.id.user_edit, "1234");
        Ui.tap(step1, R.id.get_code_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        Ui.tap(step1, R.id.get_password_btn);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        Ui.type(step1, R.id.user_edit, Accounts.freeMobile());
        Ui.tap(step1, R.id.get_code_btn);
        Ui.waitToast("该手机号未注册");

        // Advances the main looper's clock by 121 seconds, so everything the first code request
        // scheduled on it within that span has run before a code is requested again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        Ui.type(step1, R.id.user_edit, user.mobile);
        Ui.tap(step1, R.id.get_code_btn);
        Ui.waitToast("获取验证码成功");
        Ui.tap(step1, R.id.get_password_btn);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A code with an extra digit must open nothing. Only the exact issued code opens step two,
        // and Ui.next returning null afterwards shows that nothing else was opened.
        Ui.type(step1, R.id.code_edit, state.issuedCaptcha(user.mobile) + "9");
        Ui.tap(step1, R.id.get_password_btn);
        Ui.type(step1, R.id.code_edit, state.issuedCaptcha(user.mobile));
        Ui.tap(step1, R.id.get_password_btn);
        Ui.opened(step1, GetPasswordActivity2.class, 0);
        assertEquals("only the right code opens step two", null, Ui.next(step1));
    }

    @Test
    public void stepTwoChecksTheNewPasswordAndNeedsACheckedCode() {
        State.User user = Accounts.create();
        // Step two is started directly with only the phone extra, so no code for this number has
        // been checked.
        GetPasswordActivity2 step2 = Ui.start(GetPasswordActivity2.class, new Intent().putExtra("phone", user.mobile));
        String[][] forms = {{"", "a", "新密码不能为空"}, {"a", "", "确认密码不能为空"}, {"a", "b", "两次密码输入不一致"}};
        for (String[] form : forms) {
            newPassword(step2, form[0], form[1]);
            assertEquals(form[2], ShadowToast.getTextOfLatestToast());
        }
        newPassword(step2, "new789", "new789");
        Ui.waitToast("请先验证手机号");
        // The stored password is still the MD5 of the original one.
        assertEquals(StringUtil.md5(Accounts.PASSWORD), user.pwd);
    }

    @Test
    public void stepTwoReportsAnAnswerThatIsNotJson() {
        // A non-JSON answer to user/modifyPwd.do gives the failure toast, closes the dialog and
        // leaves step two open.
        Answers.notJson("user/modifyPwd.do");
        GetPasswordActivity2 step2 = Ui.start(GetPasswordActivity2.class,
                new Intent().putExtra("phone", Accounts.create().mobile));
        newPassword(step2, "new789", "new789");
        Ui.waitToast("请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(step2.isFinishing());
    }
}
