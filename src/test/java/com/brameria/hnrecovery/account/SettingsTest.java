/*
 * Checks the settings screen and the screens it opens (about, feedback, help, sharing, calling,
 * updates, logout and login) against the stub server's State. Server answers are seeded or
 * replaced through State.seed and Answers, and each test waits for the asynchronous result with
 * Wait or Ui helpers. Update checks run through confirm, which taps through the two confirmation
 * dialogs in order, and update, which then takes the installer intent and opens the downloaded
 * package so installed can read the version it carries. publishVersion raises the server's version
 * for one test and sets it back to 1 in finally, since the seed is shared by every test.
 */
package com.brameria.hnrecovery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.Host;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.AboutMyActivity;
import com.brameria.hnrecovery.activity.FeedBackActivity;
import com.brameria.hnrecovery.activity.GetPasswordActivity;
import com.brameria.hnrecovery.activity.HNHelpActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.activity.SettingActivity;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.widget.HNDialog;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.State;

/** The settings screen, what it opens, and the help list. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * Shared stub-server state; writes to it are made under its lock.
     */
    private final State state = Accounts.state();

    private static SettingActivity settings() {
        return Ui.start(SettingActivity.class, new Intent());
    }

    /** Waits for an HNDialog with this text and taps its OK button. */
    private static void confirm(String text) {
        // The latest dialog is polled because the dialog appears only after a server answer, and a
        // dialog with another text may be showing first.
        Wait.until("the dialog " + text, () -> {
            TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
            return content != null && text.equals(content.getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    /** Confirms the offered update (and the mobile-data warning) and returns the installer the app opens. */
    private static ZipFile update(Activity screen, String offer) throws Exception {
        confirm(offer);
        // The mobile-data warning follows the update offer, so the two confirms must run in this
        // order.
        confirm("当前非WIFI网络，继续更新可能会产生移动流量费用");
        // Waits for a VIEW intent rather than any started screen, since the download finishes
        // before the installer is opened.
        Wait.until("the installer", () -> shadowOf(screen).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(screen).peekNextStartedActivity().getAction()));
        Intent install = Ui.next(screen).intent;
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the downloaded package file, which is a zip and is opened
        // as one.
        return new ZipFile(install.getData().getPath());
    }

    private void publishVersion(int version) {
        synchronized (state) {
            // Changes the version the server reports as latest; callers set it back to 1 in
            // finally so other tests see no newer version.
            state.seed.getAsJsonObject("version").addProperty("version", version);
        }
    }

    private static String installed(ZipFile apk) throws Exception {
        // The package carries its version as text in assets/version.txt, read as UTF-8; the tests
        // expect it to start with the version number and a newline.
        return new String(apk.getInputStream(apk.getEntry("assets/version.txt")).readAllBytes(), "UTF-8");
    }

    @Test
    public void aboutUsShowsTheTextFromTheServer() {
        SettingActivity settings = settings();
        Ui.tap(settings, R.id.about_my_layout);
        AboutMyActivity about = Ui.follow(settings, AboutMyActivity.class);
        // The screen shows the server's text with three leading spaces, so the expected value adds
        // them.
        String text = "   " + state.seed.getAsJsonObject("about").get("content").getAsString();
        Wait.until("the about text", () -> text.equals(Ui.text(about, R.id.text2)));
    }

    @Test
    public void sendsFeedbackWithTheSendersPhone() {
        State.User user = Accounts.create();
        LoginTest.login(user, Accounts.PASSWORD, false, false);
        SettingActivity settings = settings();
        Ui.tap(settings, R.id.idea_to_layout);
        FeedBackActivity feedback = Ui.follow(settings, FeedBackActivity.class);
        // Text of spaces only counts as empty and is refused before any request.
        Ui.type(feedback, R.id.edit, "  ");
        Ui.tap(feedback, R.id.btn);
        assertEquals("请填写反馈意见哦", ShadowToast.getTextOfLatestToast());
        Ui.type(feedback, R.id.edit, "视频能否加上字幕");
        Ui.tap(feedback, R.id.btn);
        Ui.waitFinished(feedback);
        assertTrue(ShadowToast.showedToast("提交成功"));
        synchronized (state) {
            // The last stored feedback holds the logged-in user's mobile under the contract key
            // and the typed text under comment.
            assertEquals(user.mobile, state.feedback.get(state.feedback.size() - 1).get("contract"));
            assertEquals("视频能否加上字幕", state.feedback.get(state.feedback.size() - 1).get("comment"));
        }
    }

    @Test
    public void clearsTheImageCache() throws Exception {
        // the image loader outlives the test's Application: set it up again for this one, as the app's start does
        ImageLoader.getInstance().destroy();
        // configureImageLoad is private, so it is reached by reflection and run on
        // HNApplication.app to build the disk cache again.
        Method configure = HNApplication.class.getDeclaredMethod("configureImageLoad");
        configure.setAccessible(true);
        configure.invoke(HNApplication.app);
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached");
        // 2048 bytes is shown as 2048 / 1024 = 2.00KB, and as 0B once the cache is cleared.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = settings();
        assertEquals("2.00KB", Ui.text(settings, R.id.clear_hz));
        Ui.tap(settings, R.id.clear_hz_layout);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", Ui.text(settings, R.id.clear_hz));
        assertFalse(cached.exists());
    }

    @Test
    public void sharesTheApp() {
        SettingActivity settings = settings();
        Ui.tap(settings, R.id.share_app_layout);
        Platform.ShareParams shared = OnekeyShare.lastShare();
        assertEquals("示例患教", shared.title);
        assertEquals("示例康复App下载链接", shared.text);
        assertEquals(Platform.SHARE_WEBPAGE, shared.shareType);
        // The shared link must end with the package path on the server.
        assertTrue(shared.url.endsWith("/examplerecovery/static/apk/app-release-kf-7-8.apk"));
        assertTrue(new File(shared.imagePath).isFile());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsCustomerService() {
        SettingActivity settings = settings();
        Ui.tap(settings, R.id.phone_service_layout);
        Intent call = Ui.next(settings).intent;
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + settings.getString(R.string.phone_number)), call.getData());
    }

    @Test
    public void checksForUpdatesByHandAndInstallsANewerVersion() throws Exception {
        SettingActivity settings = settings();
        // The installed version is 1, so the first check reports it is already the latest.
        assertEquals("V1.0", Ui.text(settings, R.id.version_text));
        Ui.tap(settings, R.id.app_version_layout);
        Ui.waitToast("已是最新版本");
        publishVersion(2);
        try {
            Ui.tap(settings, R.id.app_version_layout);
            // With version 2 published, the offer is confirmed and the downloaded package must
            // carry version 2.
            assertTrue(installed(update(settings, "发现新版本,是否立刻更新")).startsWith("2\n"));
        } finally {
            publishVersion(1);
        }
    }

    @Test
    public void aBrokenFeedbackAnswerAndARefusedUpdateCheckAreReported() throws Exception {
        Answers.notJson("feedback/submit.do");
        FeedBackActivity feedback = Ui.start(FeedBackActivity.class, new Intent());
        Ui.type(feedback, R.id.edit, "意见");
        Ui.tap(feedback, R.id.btn);
        Ui.waitToast("请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(feedback.isFinishing());

        JsonObject refusal = new JsonObject();
        refusal.addProperty("errCode", 1);
        refusal.addProperty("msg", "暂无版本信息");
        // The update check answers with an error code and a message, which the app shows as it
        // stands and then hides its progress dialog.
        Answers.replace("version/getLatestVersion.do", req -> refusal);
        Ui.tap(settings(), R.id.app_version_layout);
        Ui.waitToast("暂无版本信息");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMainScreenOffersANewerVersionWithItsNotesAtStart() throws Exception {
        JsonObject version = state.seed.getAsJsonObject("version");
        publishVersion(2);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            String notes = version.get("content").getAsString();
            // At start the main screen's offer adds the server's notes to its text, and the
            // package it installs carries those notes after the version line.
            assertEquals("2\n" + notes, installed(update(main, "发现新版本,是否立刻更新\n更新内容:" + notes)));
        } finally {
            publishVersion(1);
        }
    }

    @Test
    public void logsOutAndInAgainFromTheSettings() {
        State.User user = Accounts.create();
        LoginTest.login(user, Accounts.PASSWORD, false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = ProfileTest.myTab(main);
        // Row 6 of the profile tab's list opens the settings screen.
        Ui.tapRow((ListView) tab.findViewById(R.id.listView), 6);
        SettingActivity settings = Ui.follow(main, SettingActivity.class);
        assertEquals("退出登录", Ui.text(settings, R.id.logout_btn));
        // While logged in, the button logs out at once, also signing out of EMClient and resetting
        // the name on the profile tab.
        Ui.tap(settings, R.id.logout_btn);
        assertEquals("登录", Ui.text(settings, R.id.logout_btn));
        assertFalse(AppConfig.getInstance().getIsLogin());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("未登录", ((TextView) tab.findViewById(R.id.my_name)).getText().toString());

        // Once logged out, the same button opens the login screen with request code 1 instead.
        Ui.tap(settings, R.id.logout_btn);
        ShadowActivity.IntentForResult toLogin = Ui.opened(settings, LoginActivity.class, 1);
        LoginActivity login = Ui.start(LoginActivity.class, toLogin.intent);
        Ui.type(login, R.id.user_edit, user.mobile);
        Ui.type(login, R.id.password_edit, Accounts.PASSWORD);
        Ui.tap(login, R.id.login_btn);
        Ui.waitFinished(login);
        // The login screen's own result code is passed back to settings, which then shows the
        // button as logout and the tab as logged in again.
        shadowOf(settings).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        assertEquals("退出登录", Ui.text(settings, R.id.logout_btn));
        assertEquals("未填写", ((TextView) tab.findViewById(R.id.my_name)).getText().toString());
    }

    @Test
    public void theSafetyDialogLogsOutEitherWayAndOffersTheLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HNDialog dialog = new HNDialog(main);
        int[] buttons = {R.id.btn_login, R.id.btn_exit};
        // Each pass logs in a fresh account first, since either button logs out.
        for (int button : buttons) {
            LoginTest.login(Accounts.create(), Accounts.PASSWORD, false, false);
            dialog.setDialogSafetyLayout("您的账号已在其他设备登录");
            dialog.show();
            Dialog shown = ShadowDialog.getLatestDialog();
            shown.findViewById(button).performClick();
            assertFalse(shown.isShowing());
            assertFalse(AppConfig.getInstance().getIsLogin());
            assertNull(EMClient.getInstance().getCurrentUser());
            ShadowActivity.IntentForResult next = Ui.next(main);
            // Only the login button opens the login screen; after exit nothing has started, so
            // next returns null.
            assertEquals(button == R.id.btn_login ? LoginActivity.class.getName() : null,
                    next == null ? null : next.intent.getComponent().getClassName());
        }
    }

    @Test
    public void theHelpListShowsTheServersAnswers() {
        HNHelpActivity help = Ui.start(HNHelpActivity.class, new Intent());
        ListView list = (ListView) help.findViewById(R.id.listView);
        List<JsonObject> answers = state.list("help");
        // The list fills after the server answers, so it waits until the row count equals the
        // number of stored help entries.
        Wait.until("the help list", () -> list.getAdapter().getCount() == answers.size());
        for (int i = 0; i < answers.size(); i++) {
            assertEquals(answers.get(i).get("title").getAsString(), Ui.rowText(list, i, R.id.help_title));
            assertEquals(answers.get(i).get("content").getAsString(), Ui.rowText(list, i, R.id.help_content));
        }
    }

    @Test
    public void withoutANetworkTheScreensSaySoAndSendNothing() {
        // With the network off, each screen shows the no-network message instead of sending its
        // request.
        Host.network(false);
        int feedback = state.feedback.size();
        Ui.start(HNHelpActivity.class, new Intent());
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
        // Toasts are reset between screens so each check sees only the message of the screen just
        // started.
        ShadowToast.reset();
        Ui.start(AboutMyActivity.class, new Intent());
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        FeedBackActivity send = Ui.start(FeedBackActivity.class, new Intent());
        Ui.type(send, R.id.edit, "意见");
        Ui.tap(send, R.id.btn);
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        GetPasswordActivity reset = Ui.start(GetPasswordActivity.class, new Intent());
        Ui.type(reset, R.id.user_edit, Accounts.create().mobile);
        Ui.tap(reset, R.id.get_code_btn);
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
        Wait.until("any request to land", () -> true);
        // The feedback count taken before is unchanged, so the feedback screen sent nothing, and
        // it stays open.
        assertEquals(feedback, state.feedback.size());
        assertFalse(send.isFinishing());
    }
}
