/*
 * Tests an end-to-end avatar change on the profile screen, first from a picked picture and then
 * from a camera shot. Each path goes through the app's crop request, which crop answers with a cut
 * square. The test then waits for the success toast, for the server and the app to agree on the
 * new image URL, and for both the profile row and the My tab to show the new colour. The camera
 * path needs the Photos provider installed first, because the app's capture output URI comes from
 * it.
 */
package com.brameria.hnrecovery.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.Photos;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.BasicsDocumentActivity;
import com.brameria.hnrecovery.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.State;

/** Changing the avatar with a picked or a taken picture, the system's crop in between. */
@RunWith(AppTestRunner.class)
public class AvatarTest {

    /**
     * Two distinct opaque colours, so a centre pixel tells which picture ended up shown or
     * uploaded.
     */
    private static final int PICKED = 0xff3366cc;
    private static final int TAKEN = 0xffcc6633;

    private static void writePicture(File file, int colour) throws Exception {
        // The picture is a 640×480 PNG, which is lossless, so its pixels keep the exact colour.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Answers the crop the app asks for as the system's crop screen does: the cut square comes back as "data". */
    private static void crop(BasicsDocumentActivity profile, Uri expected) throws Exception {
        // Ui.next must be the crop request, aimed at the expected URI. The file behind that URI is
        // decoded, its top-left 480×480 square is scaled to outputX on each side, and the result
        // is handed back as the "data" extra, as the app expects.
        ShadowActivity.IntentForResult crop = Ui.next(profile);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(expected, crop.intent.getData());
        int size = crop.intent.getIntExtra("outputX", 0);
        byte[] file = Files.readAllBytes(new File(expected.getPath()).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(file, 0, file.length);
        Bitmap cut = Bitmap.createScaledBitmap(Bitmap.createBitmap(picture, 0, 0, 480, 480), size, size, true);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
    }

    private static int shown(ImageView view) {
        // Returns 0 when no bitmap is shown yet. 0 equals neither test colour, so waits on shown
        // keep going.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void popupButton(int id) {
        // The change-avatar choices live in the latest popup window, not in the activity's layout.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void uploadsAPickedOrTakenPictureAndShowsItInTheProfileAndTheMyTab() throws Exception {
        State.User user = Accounts.create();
        LoginTest.login(user, Accounts.PASSWORD, false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView myAvatar = (ImageView) ProfileTest.myTab(main).findViewById(R.id.my_roundImage);
        myAvatar.performClick();
        BasicsDocumentActivity profile = Ui.follow(main, BasicsDocumentActivity.class);
        ListView rows = (ListView) profile.findViewById(R.id.listView);

        // Row 0 is the avatar row. btn1 leads to a pick intent and btn2 to a capture intent.
        Ui.tapRow(rows, 0);
        popupButton(R.id.btn1);
        ShadowActivity.IntentForResult pick = Ui.next(profile);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(profile.getFilesDir(), "DCIM/picked.png");
        writePicture(picked, PICKED);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(profile, Uri.fromFile(picked));
        Ui.waitToast("修改成功");
        // Waits until the server's record has a non-empty image URL that matches the one the app
        // stored locally.
        Wait.until("the new avatar kept", () -> !user.imgurl.isEmpty() && user.imgurl.equals(storedAvatar()));
        // The stub server keeps uploads by file name, so the name is the part after the URL's last
        // '/', e.g. …/up/x.png gives x.png.
        byte[] stored = Accounts.state().files.get(user.imgurl.substring(user.imgurl.lastIndexOf('/') + 1));
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The uploaded image has the crop's output width of 300, and its centre (150, 150) still
        // has the picked colour.
        assertEquals(300, uploaded.getWidth());
        assertEquals(PICKED, uploaded.getPixel(150, 150));
        ImageView profileAvatar = (ImageView) rows.getChildAt(0).findViewById(R.id.head_image);
        Wait.until("the avatar shown", () -> shown(profileAvatar) == PICKED && shown(myAvatar) == PICKED);

        ShadowToast.reset();
        // Only from here does the MediaStore authority resolve to Photos, which records the path
        // the camera should write.
        Photos photos = Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        Ui.tapRow(rows, 0);
        popupButton(R.id.btn2);
        ShadowActivity.IntentForResult camera = Ui.next(profile);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT is a content URI that Photos issued, and file maps it to the path the fake
        // camera then writes to.
        File taken = photos.file(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writePicture(taken, TAKEN);
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(profile, Uri.fromFile(taken));
        Ui.waitToast("修改成功");
        Wait.until("the taken picture shown", () -> shown(profileAvatar) == TAKEN && shown(myAvatar) == TAKEN);
    }

    private static String storedAvatar() {
        return AppConfig.getInstance().getUserData().getUser().getImgurl();
    }
}
