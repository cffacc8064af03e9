/*
 * Exercises the photo paths between MainActivity, the image picker and Unity, whose calls are read
 * back from the log tag "Unity". Test images are real PNG or JPEG files drawn in the cache
 * directory, because native graphics mode gives Bitmap real pixels, decoding and compression.
 * Picked photos must reach Unity as paths to JPEG files of the source size. Resizing must honour
 * size and quality. Saving a screenshot must insert it into the gallery, broadcast one media scan,
 * delete the file and toast only when the write succeeds.
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.drararix.x3dgame.lib.ImagePicker;
import com.drararix.x3dgame.lib.ImagePickerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    private static MainActivity startGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Collects the argument of each Unity pick call from the log, which keeps entries until reset,
     * so the count includes earlier picks in the same test.
     */
    private static List<String> picked() {
        List<String> paths = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("GameMain.ImagePickerHelper_OnPickFinish(")) {
                // The prefix "GameMain.ImagePickerHelper_OnPickFinish(" has 40 characters, so
                // cutting from 40 to one before the end leaves the text between the parentheses.
                paths.add(item.msg.substring(40, item.msg.length() - 1));
            }
        }
        return paths;
    }

    /**
     * Fills every pixel with a colour varying by position, so the image is not flat and JPEG
     * quality changes the file size. With w = 40, pixel x = 39 gets red 39 * 255 / 40 = 248. The
     * modulo keeps blue within 0 to 255.
     */
    private static File image(String name, int w, int h, Bitmap.CompressFormat format, int quality) throws IOException {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bm.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, (x * y) % 256));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(format, quality, out);
        }
        return file;
    }

    /** Asserts that Unity got one path, to a JPEG of w x h, and removes it. */
    private static void assertJpegAtUnity(int w, int h) throws IOException {
        List<String> paths = picked();
        assertEquals(1, paths.size());
        String path = paths.get(0);
        // Matches a name of imagepicker_, digits and .jpg in any directory, whatever the input
        // format was.
        assertTrue(path, path.matches(".*/imagepicker_\\d+\\.jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so this checks the content, not only the
        // name.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
        Bitmap jpeg = BitmapFactory.decodeFile(path);
        assertEquals(w, jpeg.getWidth());
        assertEquals(h, jpeg.getHeight());
        // Deleting the file leaves the cache free for the next pick in the same test.
        new File(path).delete();
    }

    @Test
    public void libraryPickReachesUnityAsJpegPath() throws IOException {
        MainActivity game = startGame();
        File png = image("library.png", 40, 30, Bitmap.CompressFormat.PNG, 100);

        game.openPhotoLibrary();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ImagePickerHelper.REQUEST_LIBRARY, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A PNG comes back through the library pick, so the JPEG that Unity gets shows a
        // conversion kept at 40 x 30.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        assertJpegAtUnity(40, 30);
    }

    @Test
    public void takePhotoRunsTheCameraOrTheLibraryAndACancelSendsNothing() throws IOException {
        MainActivity game = startGame();

        game.TakePhoto("camera");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ImagePicker.class.getName(), started.getComponent().getClassName());
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, started).setup().get();
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImagePickerHelper.REQUEST_CAMERA, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
        assertTrue(picker.isFinishing());
        assertJpegAtUnity(16, 12);

        game.TakePhoto("library");
        picker = Robolectric.buildActivity(ImagePicker.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImagePickerHelper.REQUEST_LIBRARY, pick.requestCode);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        // Still one: the earlier camera pick; the cancelled library pick added no Unity call.
        assertEquals(1, picked().size());
    }

    @Test
    public void resizeJpegImageWritesTheNewSizeAndQuality() throws IOException {
        MainActivity game = startGame();
        File src = image("src.jpg", 64, 48, Bitmap.CompressFormat.JPEG, 100);
        File best = new File(src.getParent(), "best.jpg");
        File worst = new File(src.getParent(), "worst.jpg");

        assertTrue(game.resizeJpegImage(src.getPath(), best.getPath(), 32, 20, 100));
        assertTrue(game.resizeJpegImage(src.getPath(), worst.getPath(), 32, 20, 5));

        Bitmap resized = BitmapFactory.decodeFile(worst.getPath());
        assertEquals(32, resized.getWidth());
        assertEquals(20, resized.getHeight());
        // The message shows both sizes if the quality-5 file is not smaller than the quality-100
        // one.
        assertTrue(worst.length() + " " + best.length(), worst.length() < best.length());
        // A missing source makes the resize report false instead of writing.
        assertFalse(game.resizeJpegImage(src.getPath() + ".missing", worst.getPath(), 32, 20, 80));
    }

    @Test
    public void updatePhotoSavesTheScreenshotToTheGalleryAndDeletesIt() throws IOException {
        MainActivity game = startGame();
        File shot = image("shot.png", 20, 10, Bitmap.CompressFormat.PNG, 100);

        // A missing screenshot must end without any toast.
        game.updatePhoto(shot.getPath() + ".missing");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // Pins the insert ids so the next gallery item's URI is predictable. For item 1 it
        // registers a stream that fails on close, making the next save fail after it has written.
        shadowOf(game.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(game.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"),
                new OutputStream() {
                    @Override
                    public void write(int b) {
                    }

                    @Override
                    public void close() throws IOException {
                        throw new IOException("storage unavailable");
                    }
                });
        // The refused save uses its own file, so the later success check on shot is not affected
        // by it.
        game.updatePhoto(image("refused.png", 20, 10, Bitmap.CompressFormat.PNG, 100).getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a refused insert is not reported as saved", ShadowToast.getLatestToast());

        game.updatePhoto(shot.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        // After a successful save the screenshot file is gone, the toast shows, and exactly one
        // scan was broadcast; the refused save sent none.
        assertFalse(shot.exists());
        assertEquals("截图已保存到相册中", ShadowToast.getTextOfLatestToast());
        List<Intent> scans = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
                scans.add(i);
            }
        }
        assertEquals(1, scans.size());
        assertTrue(scans.get(0).getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }
}
