package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo for the game from the library (request 9001) or the camera (request 9002). The
 * activity that started the pick passes its answer to onPickFinish, which writes the photo as a
 * JPEG into the SD card cache path and sends that path to "GameMain" as
 * ImagePickerHelper_OnPickFinish; a cancelled or unreadable pick sends nothing.
 */
public class ImagePickerHelper {
	private static final String TAG = "ImagePickerHelper";
	public static final int REQUEST_LIBRARY = 9001;
	public static final int REQUEST_CAMERA = 9002;
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static void openPhotoLibrary() {
		startPick(sActivity, REQUEST_LIBRARY);
	}

	public static void openCamera() {
		startPick(sActivity, REQUEST_CAMERA);
	}

	/** Starts the library or the camera for a result on the activity's UI thread. */
	static void startPick(final Activity activity, final int requestCode) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent;
				if (requestCode == REQUEST_CAMERA) {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				} else {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
				}
				activity.startActivityForResult(intent, requestCode);
			}
		});
	}

	/**
	 * The camera answers with its picture in the extra "data", the library with the image's uri.
	 * The file is named by the second, as WebViewHelper names its picks.
	 */
	public static void onPickFinish(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			Log.d(TAG, "pick cancelled: " + requestCode);
			return;
		}
		Bitmap bm = null;
		if (requestCode == REQUEST_CAMERA) {
			bm = data.getParcelableExtra("data");
		} else if (data.getData() != null) {
			try (InputStream is = sActivity.getContentResolver().openInputStream(data.getData())) {
				bm = BitmapFactory.decodeStream(is);
			} catch (Exception | OutOfMemoryError e) {
				Log.e(TAG, "can't read " + data.getData(), e);
			}
		}
		if (bm == null) {
			Log.e(TAG, "onPickFinish bitmap is null");
			return;
		}
		String path = Unity3DHelper.getSdcardCachePath() + File.separator
				+ String.format("imagepicker_%s.jpg", System.currentTimeMillis() / 1000);
		if (writeJpeg(bm, path, 100)) {
			UnityPlayer.UnitySendMessage("GameMain", "ImagePickerHelper_OnPickFinish", path);
		}
	}

	/** Scales the JPEG at src to width x height and writes it to dest at the given quality (0-100). */
	public static boolean resizeJpegImage(String src, String dest, int width, int height, int quality) {
		Bitmap bm = BitmapFactory.decodeFile(src);
		if (bm == null) {
			Log.e(TAG, "can't decode " + src);
			return false;
		}
		return writeJpeg(Bitmap.createScaledBitmap(bm, width, height, true), dest, quality);
	}

	private static boolean writeJpeg(Bitmap bm, String path, int quality) {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
			return bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			Log.e(TAG, "can't write " + path, e);
			return false;
		}
	}
}
