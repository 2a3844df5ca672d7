/*
 * Starts MainActivity under Robolectric with native graphics and waits until the channel grid,
 * news grid and banner pager are filled from the shared stub server. The number of channel cells
 * and the newest news title are then checked against the server's seed JSON. The test saves a PNG
 * of the screen and prints all visible texts. It then clicks each tab and checks that exactly one
 * child of the fragment frame is visible and holds that tab's marker view.
 */
package com.brameria.hnrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.ViewPager;

import stubserver.StubServer;

/**
 * The app starts as Android starts it (HNApplication, then the launcher MainActivity) against the replacement
 * server. Also the README's start command: it writes target/home.png and prints the texts on the home tab.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnTheHomeTabFilledFromTheServerAndOpensEachTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        GridView channels = (GridView) main.findViewById(R.id.gridView1);
        GridView news = (GridView) main.findViewById(R.id.gridView3);
        ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager);
        // The three widgets fill asynchronously, so all must have content before anything is
        // counted or drawn.
        Wait.until("the home tab to load", () -> channels.getCount() > 0 && news.getCount() > 0
                && banners.getChildCount() > 0);
        JsonObject seed = StubServer.startShared().seed;
        int recommended = 0;
        // The channel grid should show only recommended videos; a seed of 5 videos with 3 marked
        // recommend expects 3 cells.
        for (JsonElement video : seed.getAsJsonArray("videos")) {
            recommended += video.getAsJsonObject().get("recommend").getAsBoolean() ? 1 : 0;
        }
        assertEquals(recommended, channels.getCount());

        // NATIVE graphics mode makes draw produce real pixels; the path is relative to the working
        // directory.
        screenshot(root, new File("target/home.png"));
        List<String> texts = Views.texts(root);
        System.out.println("home tab texts: " + texts);
        String newest = seed.getAsJsonArray("news").get(0).getAsJsonObject().get("title").getAsString();
        assertTrue(texts.toString(), texts.contains(newest));

        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radioGroup);
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.frameLayout);
        // Indexed by tab position, each id is one expected only in that tab's content.
        int[] marks = {R.id.viewPager, R.id.my_gridView, R.id.listView, R.id.edit, R.id.my_roundImage};
        // Going from last to first means the first click leaves the home tab that is shown at
        // start.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            // Pending fragment transactions run now, so the frame reflects the clicked tab before
            // its children are inspected.
            main.getSupportFragmentManager().executePendingTransactions();
            List<View> visible = new ArrayList<>();
            for (int c = 0; c < frame.getChildCount(); c++) {
                if (frame.getChildAt(c).getVisibility() == View.VISIBLE) {
                    visible.add(frame.getChildAt(c));
                }
            }
            assertEquals("tab " + i, 1, visible.size());
            assertNotNull("tab " + i, visible.get(0).findViewById(marks[i]));
        }
        controller.destroy();
    }

    private static void screenshot(View root, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
