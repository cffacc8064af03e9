package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by TakePhoto with the extra "type": "camera" takes a photo, any other type picks one
 * from the library. The answer goes on to ImagePickerHelper.onPickFinish and the activity closes.
 */
public class ImagePicker extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated picker is still waiting for the answer to its first request.
		if (savedInstanceState == null) {
			boolean camera = "camera".equals(getIntent().getStringExtra("type"));
			ImagePickerHelper.startPick(this, camera ? ImagePickerHelper.REQUEST_CAMERA : ImagePickerHelper.REQUEST_LIBRARY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
		finish();
	}
}
