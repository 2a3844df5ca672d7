/*
 * Drives the sign-up screen the way a person would and checks both the app's answers and the stub
 * server's State: the user record it creates, the code it issued, and whether the app counts as
 * logged in. Each test gets a fresh mobile from Accounts, asks for an SMS code through getCode,
 * reads the issued code back from State, and then submits the form through fill. The countdown on
 * the get-code button is run out with waitCountdown before a second request. Changes to the shared
 * State are made under its lock, and the ones that alter server rules are undone in finally blocks
 * so later tests see the usual behaviour.
 */
package com.brameria.hnrecovery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.activity.RegisterActivity;
import com.brameria.hnrecovery.activity.UserAgreementActivity;
import com.brameria.hnrecovery.activity.VipAgreementActivity;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.State;

/** Signing up with an SMS code, finishing a third-party sign-up, the agreements. */
@RunWith(AppTestRunner.class)
public class RegisterTest {

    /**
     * Shared stub-server state; reading issuedCaptcha and userByMobile from it checks what the
     * server really stored, not only what the screen shows.
     */
    private final State state = Accounts.state();

    /** Types the phone and asks for a code; waits for the server's answer. */
    private void getCode(RegisterActivity register, String mobile, String answer) {
        Ui.type(register, R.id.user_edit, mobile);
        Ui.tap(register, R.id.get_code_btn);
        Ui.waitToast(answer);
    }

    /**
     * Fills all three text fields and sets the agreement box to the wanted state before tapping
     * register, so each call replaces whatever the previous one left in the form.
     */
    private void fill(RegisterActivity register, String code, String password, String confirm, boolean agree) {
        Ui.type(register, R.id.code_edit, code);
        Ui.type(register, R.id.password_edit, password);
        Ui.type(register, R.id.confirm_password_edit, confirm);
        Ui.tick(register, R.id.checkbox, agree);
        Ui.tap(register, R.id.register_btn);
    }

    /**
     * Idles the main looper 121 seconds of virtual time so the get-code countdown has run out and
     * the button is enabled again, as signsUpWithAnSmsCode checks at its end.
     */
    private static void waitCountdown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
    }

    @Test
    public void signsUpWithAnSmsCode() {
        String mobile = Accounts.freeMobile();
        LoginActivity login = Ui.start(LoginActivity.class, new Intent());
        Ui.tapRight(login);
        RegisterActivity register = Ui.follow(login, RegisterActivity.class);
        Button getCode = (Button) register.findViewById(R.id.get_code_btn);
        getCode(register, mobile, "获取验证码成功");
        // While the countdown runs, the button is disabled and shows the seconds left, so a second
        // request cannot be sent at once.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("还剩\\d+秒"));

        fill(register, state.issuedCaptcha(mobile), "pass77", "pass77", true);
        Ui.waitFinished(register);
        assertTrue(ShadowToast.showedToast("注册成功"));
        // The server stores the password as the MD5 of what was typed, so comparing with
        // StringUtil.md5 checks the app sent the raw password through that hash.
        assertEquals(StringUtil.md5("pass77"), state.userByMobile(mobile).pwd);
        // A plain phone sign-up does not log the user in; only the third-party path below does.
        assertFalse(AppConfig.getInstance().getIsLogin());
        waitCountdown();
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void checksTheFormInOrderAndShowsTheServersRefusals() {
        String mobile = Accounts.freeMobile();
        RegisterActivity register = Ui.start(RegisterActivity.class, new Intent());
        // The phone checks come before anything else: empty first, then a number the app rejects
        // as malformed.
        Ui.tap(register, R.id.get_code_btn);
        assertEquals("手机号不能空", ShadowToast.getTextOfLatestToast());
        Ui.type(register, R.id.user_edit, "2380013800");
        Ui.tap(register, R.id.get_code_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Without a code having been asked for, the form is refused before its fields are looked
        // at.
        fill(register, "1", "a", "a", true);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        getCode(register, mobile, "获取验证码成功");
        String code = state.issuedCaptcha(mobile);
        // Each row breaks exactly one field, in the order the screen checks them, with the
        // expected message last; the final row is fully valid apart from the agreement.
        String[][] forms = {{"", "a", "a", "验证码不能为空"}, {code, "", "a", "密码不能为空"}, {code, "a", "", "确认密码不能为空"},
                {code, "a", "b", "两次密码输入不一致"}, {code, "a", "a", "请确定是否已阅读《海纳康复用户协议》"}};
        for (String[] form : forms) {
            // The box is unticked only for the row whose message is the agreement one, so every
            // earlier row fails on its own field alone.
            fill(register, form[0], form[1], form[2], !form[3].startsWith("请确定"));
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
        }
        // Appending a digit gives a wrong code of the right kind, e.g. 123456 becomes 1234561,
        // which the server refuses.
        fill(register, code + "1", "a", "a", true);
        Ui.waitToast("验证码错误");
        synchronized (state) {
            // A negative lifetime makes every issued code already expired, so the same correct
            // code is refused as expired.
            state.captchaTtlMillis = -1;
        }
        try {
            fill(register, code, "a", "a", true);
            Ui.waitToast("验证码过期");
        } finally {
            synchronized (state) {
                // Sets the lifetime to 5 × 60 × 1000 = 300000 ms in finally, so a failure here
                // does not leave codes expiring for other tests.
                state.captchaTtlMillis = 5 * 60 * 1000L;
            }
        }
        synchronized (state) {
            // Registering the mobile behind the screen's back makes the server refuse the sign-up,
            // and the screen must stay open.
            state.addUser(mobile, "x");
        }
        fill(register, code, "a", "a", true);
        Ui.waitToast("该用户已注册");
        assertFalse(register.isFinishing());

        waitCountdown();
        Ui.type(register, R.id.user_edit, "");
        // After the countdown, the cleared phone field is checked again before any request, and a
        // new code for the now-registered mobile is refused.
        fill(register, code, "a", "a", true);
        assertEquals("手机号不能空", ShadowToast.getTextOfLatestToast());
        getCode(register, mobile, "该手机号已注册");
    }

    @Test
    public void finishesAWeiboSignUpByBindingANewPhoneAccount() {
        String mobile = Accounts.freeMobile();
        // The property is set only around the Weibo tap and cleared in finally, so it reaches no
        // later test even if the tap fails.
        System.setProperty("sharesdk.SinaWeibo.id", "wb" + mobile);
        LoginActivity login = Ui.start(LoginActivity.class, new Intent());
        ShadowActivity.IntentForResult signUp;
        try {
            Ui.tap(login, R.id.sina_layout);
            signUp = Ui.opened(login, RegisterActivity.class, 0);
        } finally {
            System.clearProperty("sharesdk.SinaWeibo.id");
        }
        // The register screen is started with the very intent the login screen sent, so it carries
        // whatever third-party details the login screen put in it.
        RegisterActivity register = Ui.start(RegisterActivity.class, signUp.intent);
        getCode(register, mobile, "获取验证码成功");
        fill(register, state.issuedCaptcha(mobile), "pass88", "pass88", true);
        Ui.waitFinished(register);

        assertTrue(ShadowToast.showedToast("注册成功"));
        // A finished third-party sign-up closes with result code 1, links the third-party id to
        // the new user and logs that user in.
        assertEquals(1, shadowOf(register).getResultCode());
        State.User user = state.userByMobile(mobile);
        assertEquals("wb" + mobile, user.sinaid);
        assertTrue(AppConfig.getInstance().getIsLogin());
        assertEquals(user.id, AppConfig.getInstance().getUserData().getUser().getId());
        // Handing result 1 back to the login screen makes it close as well, with result code 200.
        shadowOf(login).receiveResult(signUp.intent, 1, null);
        assertTrue(login.isFinishing());
        assertEquals(200, shadowOf(login).getResultCode());
    }

    @Test
    public void aThirdPartyAccountBoundElsewhereIsRefused() {
        State.User bound = Accounts.create();
        synchronized (state) {
            // The WX id is bound to an existing account first, so signing up a new phone with the
            // same id is refused and no user is made for that mobile.
            bound.weixinid = "wx" + bound.mobile;
        }
        String mobile = Accounts.freeMobile();
        Intent intent = new Intent().putExtra("type", "WX").putExtra("id", bound.weixinid);
        RegisterActivity register = Ui.start(RegisterActivity.class, intent);
        getCode(register, mobile, "获取验证码成功");
        fill(register, state.issuedCaptcha(mobile), "a", "a", true);
        Ui.waitToast("该用户已注册");
        assertEquals(null, state.userByMobile(mobile));
    }

    @Test
    public void showsTheUserAndVipAgreements() throws Exception {
        RegisterActivity register = Ui.start(RegisterActivity.class, new Intent());
        Ui.tap(register, R.id.hn_xy);
        UserAgreementActivity user = Ui.follow(register, UserAgreementActivity.class);
        assertEquals("file:///android_asset/userprotocol.html",
                shadowOf((WebView) user.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening the asset proves the loaded URL points at a file the app really ships.
        assertNotNull(user.getAssets().open("userprotocol.html"));

        VipAgreementActivity vip = Ui.start(VipAgreementActivity.class, new Intent());
        assertEquals("file:///android_asset/vipprotocol.html",
                shadowOf((WebView) vip.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("示例医学会员服务协议", ((TextView) ((ViewGroup) vip.findViewById(R.id.actionbar)).getChildAt(0)).getText());
        assertNotNull(vip.getAssets().open("vipprotocol.html"));
    }

    @Test
    public void answersThatAreNotJsonAreReportedAndFreeTheScreen() {
        String mobile = Accounts.freeMobile();
        RegisterActivity register = Ui.start(RegisterActivity.class, new Intent());
        getCode(register, mobile, "获取验证码成功");
        // From here the register endpoint answers with something that is not JSON; the screen must
        // show a failure, hide its progress dialog and stay open.
        Answers.notJson("user/regeist.do");
        fill(register, state.issuedCaptcha(mobile), "pass77", "pass77", true);
        Ui.waitToast("请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitCountdown();
        // The same is then checked for the code request, after the countdown lets the button be
        // tapped again.
        Answers.notJson("captcha/getCaptcha.do");
        getCode(register, mobile, "获取验证码失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(register.isFinishing());
    }
}
