/*
 * Robolectric tests of the post composer, with pictures taken from the album or the camera.
 * photo() writes a solid-colour JPEG with an EXIF orientation. circle() and composer() open the
 * composer the way a circle screen does, and add() taps the grid's add cell and a popup choice.
 * published() finds the user's post in the stub server's State. Robolectric does not pass results
 * between activities, so each test hands every result back with receiveResult, using the intent
 * the caller started. The Photos provider is registered under the MediaStore authority, so album
 * rows and camera output URIs resolve to files it manages.
 */
package com.brameria.hnrecovery.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnrecovery.Views;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.Photos;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.AlbumActivity;
import com.brameria.hnrecovery.activity.FriendsCircleActivity;
import com.brameria.hnrecovery.activity.LookSendDynamicImageActivity;
import com.brameria.hnrecovery.activity.SendDynamicToFriendsActivity;
import com.brameria.hnrecovery.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** Publishing a post (SendDynamicToFriendsActivity) with pictures from the album or the camera. */
@RunWith(AppTestRunner.class)
public class PublishTest {

    /** A photo of one colour, as a camera writes it: JPEG, with the EXIF orientation given. */
    private static File photo(File file, int colour, int orientation) throws IOException {
        // Creates the folder so that writing into a new camera or album path works.
        file.getParentFile().mkdirs();
        // A 64 by 48 landscape picture in one colour, so rotation shows in its width and the
        // colour can be checked at any pixel.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The orientation tag is set on the finished JPEG, and saveAttributes writes it back into
        // the file.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /**
     * Kept so the composer's result can be returned to the circle under the same request.
     */
    private IntentForResult opened;

    /** The composer as the circle screen opens it from its "发布" text. */
    private SendDynamicToFriendsActivity composer(FriendsCircleActivity circle) {
        // The follower text appears only once the circle has loaded; only then is publish offered.
        Wait.until("the circle", () -> ((TextView) circle.findViewById(R.id.look_text)).getText().toString().startsWith("已有"));
        Screens.clickRight(circle.getWindow().getDecorView(), "发布");
        opened = shadowOf(circle).getNextStartedActivityForResult();
        // The composer is started for a result, with request code 6 and the circle's id.
        assertEquals(6, opened.requestCode);
        assertEquals("5", opened.intent.getStringExtra("id"));
        // The composer is built from the very intent the circle started.
        return Robolectric.buildActivity(SendDynamicToFriendsActivity.class, opened.intent).setup().get();
    }

    private static FriendsCircleActivity circle() {
        Intent intent = new Intent().putExtra("id", "5").putExtra("title", "照护者之家");
        return Robolectric.buildActivity(FriendsCircleActivity.class, intent).setup().get();
    }

    /** Taps the grid's last cell ("add") and the popup's choice. */
    private static IntentForResult add(SendDynamicToFriendsActivity composer, int choice) {
        GridView grid = (GridView) composer.findViewById(R.id.gridView);
        Screens.idle();
        // The last grid cell is the add cell; it is clicked with that index as both position and
        // id.
        int last = grid.getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        // In the popup, btn1 leads to the album and btn2 to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(choice).performClick();
        return shadowOf(composer).getNextStartedActivityForResult();
    }

    private static State.Post published(State.User me) {
        State state = Accounts.state();
        synchronized (state) {
            // Returns the first post by this user in posts(), or null when there is none.
            for (State.Post p : state.posts()) {
                if (p.uid == me.id) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void publishesTextWithAlbumPicturesLessOneRemovedInThePreview() throws Exception {
        State.User me = Screens.login("发布者");
        // Inserts into the media store now reach Photos, which is what the album lists.
        Photos photos = Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three colours that differ in red, each with orientation 1.
            files.add(photo(new File(dir, "album" + i + ".jpg"), Color.rgb(40 * i, 200, 90), 1));
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, files.get(i).getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        FriendsCircleActivity circle = circle();
        SendDynamicToFriendsActivity composer = composer(circle);

        IntentForResult pick = add(composer, R.id.btn1);
        // count is the number of pictures already chosen, 0 here.
        assertEquals(0, pick.intent.getIntExtra("count", -1));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gridView);
        // Waits for both the adapter count and the laid-out children, so the checkboxes exist.
        Wait.until("the album", () -> grid.getCount() == 3 && grid.getChildCount() == 3);
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        ((CheckBox) grid.getChildAt(2).findViewById(R.id.checkbox)).performClick();
        // The title counts chosen pictures against the limit of nine.
        assertTrue(Views.texts(album.getWindow().getDecorView()).contains("选择照片(2/9)"));
        Screens.clickRight(album.getWindow().getDecorView(), "完成");
        // The album's result goes back to the composer by hand.
        shadowOf(composer).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        List<String> chosen = shadowOf(album).getResultIntent().getStringArrayListExtra("choiceImage");
        assertEquals(2, chosen.size());

        GridView pictures = (GridView) composer.findViewById(R.id.gridView);
        Screens.idle();
        // Two pictures plus the add cell.
        assertEquals(3, pictures.getCount());
        // Tapping the second picture opens it in the preview.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        IntentForResult look = shadowOf(composer).getNextStartedActivityForResult();
        LookSendDynamicImageActivity preview = Robolectric.buildActivity(LookSendDynamicImageActivity.class, look.intent)
                .setup().get();
        // Deleting it leaves one page, and the pager falls back to the first.
        preview.findViewById(R.id.delete_image).performClick();
        Screens.idle();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
        assertEquals("the first picture is shown", 0, pager.getCurrentItem());
        assertEquals(1, pager.getChildCount());
        // The preview's result brings the grid down to one picture plus the add cell.
        shadowOf(composer).receiveResult(look.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        Screens.idle();
        assertEquals(2, pictures.getCount());

        ((EditText) composer.findViewById(R.id.edit_text)).setText("  今天的训练照片  ");
        // The surrounding spaces must be trimmed from the posted content.
        composer.findViewById(R.id.send_btn).performClick();
        Wait.until("the post", () -> composer.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        State.Post post = published(me);
        assertEquals("今天的训练照片", post.content);
        assertEquals(1, post.img.size());
        // Uploads are stored by file name, so the last segment of the image URL finds them; the
        // bytes must match chosen[0], the picture that survived the preview.
        byte[] uploaded = Accounts.state().files.get(post.img.get(0).substring(post.img.get(0).lastIndexOf('/') + 1));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(chosen.get(0)).toPath()), uploaded));

        // The composer finishes with result code 200; passing it to the circle under the original
        // request makes the circle reload and put the new post at position 1.
        assertEquals(200, shadowOf(composer).getResultCode());
        shadowOf(circle).receiveResult(opened.intent, shadowOf(composer).getResultCode(), null);
        ListView list = ((PullToRefreshListView) circle.findViewById(R.id.scrollView)).getRefreshableView();
        Wait.until("the post in the circle", () -> ((DynamicListEntity) list.getItemAtPosition(1)).getId() == post.id);
    }

    @Test
    public void publishesTwoPhotosTakenUprightWithTheCamera() throws Exception {
        State.User me = Screens.login("拍照的人");
        Photos photos = Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        SendDynamicToFriendsActivity composer = composer(circle());
        // One shot per colour, in this order, so img order can be checked against it.
        int[] colours = {Color.RED, Color.BLUE};
        for (int colour : colours) {
            IntentForResult shot = add(composer, R.id.btn2);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes the photo into the file behind the camera's output URI before the result is
            // delivered, as a camera would.
            photo(photos.file(output), colour, ExifInterface.ORIENTATION_ROTATE_90);
            shadowOf(composer).receiveResult(shot.intent, Activity.RESULT_OK, null);
            Screens.idle();
        }
        composer.findViewById(R.id.send_btn).performClick();
        Wait.until("the post", () -> composer.isFinishing());
        State.Post post = published(me);
        assertEquals(2, post.img.size());
        for (int i = 0; i < 2; i++) {
            String name = post.img.get(i).substring(post.img.get(i).lastIndexOf('/') + 1);
            byte[] bytes = Accounts.state().files.get(name);
            Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // A 64 by 48 shot tagged ROTATE_90 is 48 wide only if the app turned it upright.
            assertEquals("upright", 48, picture.getWidth());
            int pixel = picture.getPixel(24, 32);
            // A pixel's red and blue must be high exactly when that shot was red or blue, which
            // proves both content and order.
            assertTrue("picture " + i, Color.red(pixel) > 200 == (colours[i] == Color.RED) && Color.blue(pixel) > 200 == (colours[i] == Color.BLUE));
        }
    }

    /** Android recreates the composer while the camera runs: the new photo and the one taken before are both kept. */
    @Test
    public void keepsBothPhotosWhenTheComposerIsRecreatedDuringTheCamera() throws Exception {
        State.User me = Screens.login("被回收的人");
        Photos photos = Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // Built directly with circle id 5 and kept as a controller so it can be recreated.
        ActivityController<SendDynamicToFriendsActivity> controller = Robolectric.buildActivity(
                SendDynamicToFriendsActivity.class, new Intent().putExtra("id", "5")).setup();
        for (int i = 0; i < 2; i++) {
            IntentForResult shot = add(controller.get(), R.id.btn2);
            photo(photos.file(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.RED, 1);
            if (i == 1) {
                // The second shot's result is delivered to a new instance made after the camera
                // was started.
                controller.recreate();
            }
            shadowOf(controller.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
        }
        SendDynamicToFriendsActivity composer = controller.get();
        Screens.idle();
        // Both photos plus the add cell.
        assertEquals(3, ((GridView) composer.findViewById(R.id.gridView)).getCount());
        composer.findViewById(R.id.send_btn).performClick();
        Wait.until("the post", () -> composer.isFinishing());
        assertEquals(2, published(me).img.size());
    }

    @Test
    public void refusesAnEmptyPostSaysTheServersRefusalOnceAndCapsPicturesAtNine() throws Exception {
        State.User me = Screens.login("空发布");
        SendDynamicToFriendsActivity composer = composer(circle());
        // Sending with no text and no picture is refused locally.
        composer.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入发布的内容或者图片再发布哦", ShadowToast.getTextOfLatestToast());

        int toasts = ShadowToast.shownToastCount();
        ((EditText) composer.findViewById(R.id.edit_text)).setText("\n\n");
        composer.findViewById(R.id.send_btn).performClick();
        Wait.until("the refusal", () -> ShadowToast.shownToastCount() > toasts);
        Screens.idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入发布的内容或者图片再发布哦", ShadowToast.getTextOfLatestToast());
        assertFalse(composer.isFinishing());
        assertNull(published(me));

        Photos photos = Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        for (int i = 0; i < 2; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, photo(new File(composer.getCacheDir(), i + ".jpg"), Color.GRAY, 1).getPath());
            photos.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // Eight pictures already chosen leaves one slot of nine.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("count", 8)).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gridView);
        Wait.until("the album", () -> grid.getChildCount() == 2);
        CheckBox second = (CheckBox) grid.getChildAt(1).findViewById(R.id.checkbox);
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        // The second pick goes over the limit, is refused with a toast and is unchecked again.
        second.performClick();
        assertEquals("你最多选择9张照片", ShadowToast.getTextOfLatestToast());
        Screens.idle();
        assertFalse(second.isChecked());
        assertTrue(Views.texts(album.getWindow().getDecorView()).contains("选择照片(9/9)"));
    }
}
