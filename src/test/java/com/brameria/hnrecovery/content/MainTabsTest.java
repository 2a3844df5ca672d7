/*
 * Robolectric tests of MainActivity's tabs and of its exit dialog. The first test waits for the
 * home news, uses the home "more" link to switch to the information tab, and checks which tab's
 * views are shown. The second sends back-key events and cancels the confirmation dialog that
 * appears, once normally and once with the update flag set.
 */
package com.brameria.hnrecovery.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.util.AppUpdateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J1 "more news" switches to the Information tab; J4 the back key asks before leaving the app. */
@RunWith(AppTestRunner.class)
public class MainTabsTest {

    @Test
    public void moreNewsOnHomeSwitchesToTheInformationTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView homeNews = (GridView) main.findViewById(R.id.gridView3);
        // "More" is clicked only once home news is loaded.
        Wait.until("the home news", () -> homeNews.getCount() > 0);

        main.findViewById(R.id.more_3).performClick();
        // The information grid does not exist until that tab is built, so the wait checks for null
        // first.
        Wait.until("the information tab's news", () -> main.findViewById(R.id.gridView) != null
                && ((PullToRefreshGridView) main.findViewById(R.id.gridView)).getRefreshableView().getCount() == 10);
        assertEquals(R.id.tab_information, ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertTrue(main.findViewById(R.id.gridView).isShown());
        assertFalse(homeNews.isShown());

        main.findViewById(R.id.tab_home).performClick();
        Wait.until("the home tab again", homeNews::isShown);
        assertFalse(main.findViewById(R.id.gridView).isShown());
    }

    /** The confirm button ends in System.exit(0), which would end the test JVM: the test stops at the dialog. */
    @Test
    public void backAsksBeforeLeavingAndCancelKeepsTheAppOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = pressBack(main);
        assertEquals("确定要退出应用吗？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A static flag changes the dialog's text. It is reset in finally because static state
        // outlives this test and would change other tests' dialogs.
        AppUpdateUtil.isUpdate = true;
        try {
            dialog = pressBack(main);
            assertEquals("当前应用正在更新，确定要退出应用吗？",
                    ((TextView) dialog.findViewById(R.id.content)).getText().toString());
            dialog.findViewById(R.id.cancel_btn).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(main.isFinishing());
        } finally {
            AppUpdateUtil.isUpdate = false;
        }
    }

    /**
     * Sends a down and then an up event, as a real key press does, and expects the latest dialog
     * to be showing.
     */
    private static Dialog pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
