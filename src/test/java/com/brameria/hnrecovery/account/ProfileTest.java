/*
 * Tests the My tab and the basic profile it leads to. A guest is sent to login from every row
 * except settings, and a logged-in user opens each screen. The profile's rows show the server's
 * details or placeholders for empty ones. Each edit screen's change reaches the server and shows
 * in the profile once it reloads. The edit screens check their input, and the server's refusals
 * are shown. The helpers open an edit screen from a profile row with open, keep its intent in
 * started, and then use back to deliver the result and wait for the reload.
 */
package com.brameria.hnrecovery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.AlterDoctorCodingActivity;
import com.brameria.hnrecovery.activity.AlterJobActivity;
import com.brameria.hnrecovery.activity.AlterNicknameActivity;
import com.brameria.hnrecovery.activity.AlterSignActivity;
import com.brameria.hnrecovery.activity.BasicsDocumentActivity;
import com.brameria.hnrecovery.activity.CityActivity;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.activity.MyCollectionActivity;
import com.brameria.hnrecovery.activity.MyCommentActivity;
import com.brameria.hnrecovery.activity.MyContactsActivity;
import com.brameria.hnrecovery.activity.PlayHistoryActivity;
import com.brameria.hnrecovery.activity.SendRecordActivity;
import com.brameria.hnrecovery.activity.SettingActivity;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.widget.pinnedsection.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The "My" tab, the basic profile and its edit screens. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    /**
     * The stub server's state; tests change users under its lock before logging in. started is the
     * last intent open captured, and back reads it.
     */
    private final State state = Accounts.state();
    private ShadowActivity.IntentForResult started;

    /** The "My" tab of the main screen, opened as a person taps it. */
    static View myTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(4).performClick();
        // The tab click only schedules a fragment transaction. Running it here makes the tab's
        // views exist, after which the climb goes from the avatar up to the direct child of
        // frameLayout, the tab's root.
        main.getSupportFragmentManager().executePendingTransactions();
        View view = main.findViewById(R.id.my_roundImage);
        while (((View) view.getParent()).getId() != R.id.frameLayout) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static ListView rows(Activity screen) {
        return (ListView) screen.findViewById(R.id.listView);
    }

    private static String row(Activity profile, int row) {
        // Reads the item_content text of a profile row: the value column, not the label.
        return Ui.rowText(rows(profile), row, R.id.item_content);
    }

    private BasicsDocumentActivity profile(State.User user) {
        // Logs in with nothing ticked, then opens the profile screen straight away instead of
        // going through the My tab.
        LoginTest.login(user, Accounts.PASSWORD, false, false);
        return Ui.start(BasicsDocumentActivity.class, new Intent());
    }

    private <T extends Activity> T open(BasicsDocumentActivity profile, int row, Class<T> screen, int requestCode) {
        // Taps the row, checks that the screen was opened with this request code, and starts that
        // screen with the same intent.
        Ui.tapRow(rows(profile), row);
        started = Ui.opened(profile, screen, requestCode);
        return Ui.start(screen, started.intent);
    }

    /** The edit screen closes, Android hands its result to the profile, which reloads the user from the server. */
    private void back(BasicsDocumentActivity profile, Activity screen, int row, String shown) {
        Ui.waitFinished(screen);
        shadowOf(profile).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        // The reload from the server is asynchronous, so the row is polled until it shows the new
        // value.
        Wait.until("the profile to show " + shown, () -> shown.equals(row(profile, row)));
    }

    @Test
    public void theMyTabSendsAGuestToTheLoginAndOpensEachRowAfterLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = myTab(main);
        TextView name = (TextView) tab.findViewById(R.id.my_name);
        ListView rows = (ListView) tab.findViewById(R.id.listView);
        assertEquals("未登录", name.getText().toString());
        // As a guest, rows 0 to 5 open the login screen and row 6 opens settings.
        for (int i = 0; i < 7; i++) {
            Ui.tapRow(rows, i);
            assertEquals(i < 6 ? LoginActivity.class.getName() : SettingActivity.class.getName(),
                    Ui.next(main).intent.getComponent().getClassName());
        }
        tab.findViewById(R.id.my_roundImage).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.next(main).intent.getComponent().getClassName());

        State.User user = Accounts.create();
        // The nickname is set on the server before login, so the tab, which is already open, takes
        // it from the login answer.
        synchronized (state) {
            user.nickname = "小林";
        }
        LoginTest.login(user, Accounts.PASSWORD, false, false);
        assertEquals("小林", name.getText().toString());
        // The screens in row order, used once logged in.
        Class<?>[] screens = {BasicsDocumentActivity.class, MyContactsActivity.class, SendRecordActivity.class,
                MyCollectionActivity.class, MyCommentActivity.class, PlayHistoryActivity.class, SettingActivity.class};
        for (int i = 0; i < 7; i++) {
            Ui.tapRow(rows, i);
            assertEquals(screens[i].getName(), Ui.next(main).intent.getComponent().getClassName());
        }
        tab.findViewById(R.id.my_roundImage).performClick();
        assertEquals(BasicsDocumentActivity.class.getName(), Ui.next(main).intent.getComponent().getClassName());
    }

    @Test
    public void theProfileShowsTheUsersDetails() {
        State.User user = Accounts.create();
        synchronized (state) {
            // sex "1" is shown as 男; the other fields are shown as stored.
            user.nickname = "小林";
            user.sex = "1";
            user.district = "杭州市";
            user.job = "腰椎术后";
            user.sign = "慢慢来";
        }
        LoginTest.login(user, Accounts.PASSWORD, false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tapRow((ListView) myTab(main).findViewById(R.id.listView), 0);
        BasicsDocumentActivity profile = Ui.follow(main, BasicsDocumentActivity.class);
        // Rows 1 to 5 as label and value; row 0 is the avatar row.
        String[][] rows = {{"昵称", "小林"}, {"性别", "男"}, {"地区", "杭州市"}, {"病历", "腰椎术后"}, {"签名", "慢慢来"}};
        assertEquals("头像", Ui.rowText(rows(profile), 0, R.id.item_type));
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], Ui.rowText(rows(profile), i + 1, R.id.item_type));
            assertEquals(rows[i][1], row(profile, i + 1));
        }
    }

    @Test
    public void anEmptyProfileAsksForEachDetail() {
        State.User doctor = Accounts.create();
        synchronized (state) {
            // A doctor (type 1) with sex "0" and no other details shows 女 and placeholders, and
            // row 4's label becomes 职业.
            doctor.type = 1;
            doctor.sex = "0";
        }
        BasicsDocumentActivity profile = profile(doctor);
        String[] shown = {"未填写", "女", "请选择", "未填写", "未填写"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], row(profile, i + 1));
        }
        assertEquals("职业", Ui.rowText(rows(profile), 4, R.id.item_type));
    }

    @Test
    public void changesTheNickname() {
        State.User user = Accounts.create();
        BasicsDocumentActivity profile = profile(user);
        // The nickname screen has request code 8, and its hint is the "未填写" value the profile
        // passed in.
        AlterNicknameActivity edit = open(profile, 1, AlterNicknameActivity.class, 8);
        assertEquals("未填写", ((EditText) edit.findViewById(R.id.edit)).getHint().toString());
        // The text is typed with spaces around it and stored without them, on the server and in
        // the app.
        Ui.type(edit, R.id.edit, " 小林 ");
        Ui.tapRight(edit);
        back(profile, edit, 1, "小林");
        assertEquals("小林", user.nickname);
        assertEquals("小林", AppConfig.getInstance().getUserData().getUser().getNickname());
    }

    @Test
    public void changesTheGender() {
        State.User user = Accounts.create();
        BasicsDocumentActivity profile = profile(user);
        Ui.tapRow(rows(profile), 2);
        // Gender is edited in a dialog, not a screen. The row changes as soon as OK is tapped,
        // before the server answers, so the app's stored sex is polled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.nan_btn).performClick();
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("男", row(profile, 2));
        Wait.until("the server to keep 男", () -> "1".equals(AppConfig.getInstance().getUserData().getUser().getSex()));
        assertEquals("1", user.sex);

        Ui.tapRow(rows(profile), 2);
        // Reopening shows the same dialog instance with the last choice still checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.nan_btn)).isChecked());
        dialog.findViewById(R.id.nv_btn).performClick();
        dialog.findViewById(R.id.ok).performClick();
        Wait.until("the server to keep 女", () -> "0".equals(AppConfig.getInstance().getUserData().getUser().getSex()));
        assertEquals("女", row(profile, 2));
    }

    @Test
    public void changesTheRegionFromTheCityList() {
        State.User user = Accounts.create();
        BasicsDocumentActivity profile = profile(user);
        CityActivity city = open(profile, 3, CityActivity.class, 10);
        ListView list = rows(city);
        Wait.until("the cities", () -> list.getAdapter().getCount() > 0);
        int hot = 0;
        // Finds the first city whose name is "*杭州市". The district kept on the server is "杭州市",
        // without the asterisk.
        while (!"*杭州市".equals(((SortModel) list.getAdapter().getItem(hot)).getName())) {
            hot++;
        }
        Ui.tapRow(list, hot);
        back(profile, city, 3, "杭州市");
        assertEquals("杭州市", user.district);
    }

    @Test
    public void changesTheMedicalRecord() {
        State.User user = Accounts.create();
        BasicsDocumentActivity profile = profile(user);
        AlterJobActivity edit = open(profile, 4, AlterJobActivity.class, 11);
        Ui.type(edit, R.id.edit2, "左侧偏瘫三个月");
        Ui.tapRight(edit);
        back(profile, edit, 4, "左侧偏瘫三个月");
        assertEquals("左侧偏瘫三个月", user.job);
    }

    @Test
    public void aDoctorPicksTheProfessionFromTheCircles() {
        State.User doctor = Accounts.create();
        synchronized (state) {
            doctor.type = 1;
        }
        BasicsDocumentActivity profile = profile(doctor);
        AlterJobActivity edit = open(profile, 4, AlterJobActivity.class, 11);
        assertEquals(View.GONE, edit.findViewById(R.id.edit2).getVisibility());
        ListView circles = rows(edit);
        int count = state.list("circles").size();
        // The list has one row more than the server's circles, with 其他 last at index count.
        Wait.until("the circles", () -> circles.getAdapter().getCount() == count + 1);
        assertEquals("其他", Ui.rowText(circles, count, R.id.job_name));
        Ui.tapRow(circles, 1);
        // Tapping row 1 picks the server's circle at index 1, and its name becomes the doctor's
        // job.
        String circle = state.list("circles").get(1).get("name").getAsString();
        back(profile, edit, 4, circle);
        assertEquals(circle, doctor.job);
    }

    @Test
    public void changesTheSignature() {
        State.User user = Accounts.create();
        BasicsDocumentActivity profile = profile(user);
        AlterSignActivity edit = open(profile, 5, AlterSignActivity.class, 12);
        Ui.type(edit, R.id.edit, "每天走一千步");
        Ui.tapRight(edit);
        back(profile, edit, 5, "每天走一千步");
        assertEquals("每天走一千步", user.sign);
    }

    @Test
    public void changesTheDoctorsPracticeCode() {
        State.User doctor = Accounts.create();
        synchronized (state) {
            doctor.type = 1;
        }
        LoginTest.login(doctor, Accounts.PASSWORD, false, false);
        // The practice-code screen is started directly, not from a profile row. It finishes with
        // result code 200.
        AlterDoctorCodingActivity edit = Ui.start(AlterDoctorCodingActivity.class, new Intent().putExtra("dCode", "未填写"));
        assertEquals("未填写", ((EditText) edit.findViewById(R.id.edit)).getHint().toString());
        Ui.type(edit, R.id.edit, "110330000012345");
        Ui.tapRight(edit);
        Ui.waitFinished(edit);
        assertEquals(200, shadowOf(edit).getResultCode());
        assertEquals("110330000012345", doctor.certificate);
    }

    @Test
    public void theEditScreensCheckWhatIsTyped() {
        State.User user = Accounts.create();
        LoginTest.login(user, Accounts.PASSWORD, false, false);
        // 101 characters of 字: the NUL characters of new char[101] are replaced one by one.
        // substring(50) leaves 51 characters, and the nickname case has 16.
        String long100 = new String(new char[101]).replace('\0', '字');
        Object[][] cases = {
                {AlterNicknameActivity.class, "nickname", "", "昵称不能为空"},
                {AlterNicknameActivity.class, "nickname", "一二三四五六七八九十一二三四五六", "您最多输入15个字符"},
                {AlterSignActivity.class, "sign", "", "签名不能为空"},
                {AlterSignActivity.class, "sign", long100, "您最多输入100个字符"},
                {AlterJobActivity.class, "jop", "", "病例不能为空"},
                {AlterJobActivity.class, "jop", long100.substring(50), "最多输入50个字"},
                {AlterDoctorCodingActivity.class, "dCode", "", "执业编码不能为空"},
                {AlterDoctorCodingActivity.class, "dCode", "1103 3000", "执业编码不能为空"},
                {AlterDoctorCodingActivity.class, "dCode", "11033A", "请输入正确的医师执业编码"},
                {AlterDoctorCodingActivity.class, "dCode", "1234567890123456789012345678901", "请输入正确的医师执业编码"}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity edit = Ui.start((Class<Activity>) c[0], new Intent().putExtra((String) c[1], "未填写"));
            // The job screen types into edit2, while the others have only edit.
            Ui.type(edit, edit.findViewById(R.id.edit2) != null ? R.id.edit2 : R.id.edit, (String) c[2]);
            Ui.tapRight(edit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
    }

    @Test
    public void showsTheServersRefusal() {
        State.User user = Accounts.create();
        BasicsDocumentActivity profile = profile(user);
        synchronized (state) {
            // The user is removed after login, so every change is refused. The nickname and gender
            // refusals show 用户不存在, and the job refusal shows 修改失败.
            state.users.remove(user.id);
        }
        AlterNicknameActivity nickname = Ui.start(AlterNicknameActivity.class, new Intent().putExtra("nickname", "未填写"));
        Ui.type(nickname, R.id.edit, "小林");
        Ui.tapRight(nickname);
        Ui.waitToast("用户不存在");
        AlterJobActivity job = Ui.start(AlterJobActivity.class, new Intent().putExtra("jop", "未填写"));
        Ui.type(job, R.id.edit2, "左侧偏瘫");
        Ui.tapRight(job);
        Ui.waitToast("修改失败");
        assertFalse(nickname.isFinishing() || job.isFinishing());

        // Clears the toasts shown so far, so the earlier 用户不存在 toast is no longer among them when
        // the gender refusal is awaited.
        ShadowToast.reset();
        Ui.tapRow(rows(profile), 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.nv_btn).performClick();
        dialog.findViewById(R.id.ok).performClick();
        Ui.waitToast("用户不存在");
    }
}
