/*
 * Shows a web page in its own activity: onCreate loads the "url" extra with JavaScript and zoom
 * enabled, keeps links inside the WebView, and the back key walks page history. Every file chooser
 * entry point ends in one openFileChooser, which stores the page callback in mUploadMessage and
 * opens the system image picker. onActivityResult then re-encodes the picked image as a JPEG in
 * the cache directory and hands its file Uri, or null, to that callback. Other request codes are
 * passed on to PlatformHelper.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drararix.x3dgame.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebViewHelper extends Activity
{
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		Resources res = getResources();
		String pkgString = getPackageName();
		// The layout is looked up by name at run time, while the view inside it uses the generated
		// R id.
		setContentView(res.getIdentifier("x3dgame_webview","layout",pkgString));
		Bundle b = this.getIntent().getExtras();
		String url = b.getString("url");
		webview = findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);        //  支持缩放
        webview.loadUrl(url);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		Log.e("WebViewHelper","onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	private class MyWebViewClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Loading here and returning true keeps every link in this WebView instead of handing
			// it to another app.
			view.loadUrl(url);
			return true;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back steps through page history; any other key, and back with no history left, closes
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack())
		{
			webview.goBack();
			return true;
		}
		else
		{
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Page callback waiting for a picked image; non-null means a pick is in progress.
	 */
	ValueCallback<Uri> mUploadMessage;	
// 打开相册的请求码
	public static final int INTENT_GET_PHOTO = 1100;
	private class MyWebChromeClient extends WebChromeClient 
	{
		public void openFileChooser( ValueCallback<Uri> uploadMsg,  String acceptType ) 
		{
			// While a pick is pending, further requests are ignored and their callbacks are not
			// answered.
			if(mUploadMessage == null)
			{
				mUploadMessage = uploadMsg;
				openPhotoLibrary();
			}
		}

		public void openFileChooser(ValueCallback< Uri > uploadMsg) 
		{
			openFileChooser( uploadMsg, "" );
		}

		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture ) 
		{
			openFileChooser(uploadMsg, acceptType);
		}

		// Android 5.0 and later ask here, not through openFileChooser.
		@Override
		public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
		{
			openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri uri) {
					// Adapts the single-Uri result to the array form the newer callback expects;
					// null stays null.
					filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
				}
			});
			// True tells the WebView that this client has taken over the chooser.
			return true;
		}
	}
	protected void onActivityResult(
			  final int requestCode,
			  final int resultCode,
			  final Intent data) 
	{
		switch(requestCode){
			case INTENT_GET_PHOTO:
				{
					Uri uri = afterChosePic(data);
					// A null uri (cancelled or failed) also completes and clears the pending callback.
					if(mUploadMessage != null)
					{
						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
					}					
					break;
				}					
			default:
				PlatformHelper.onActivityResult(requestCode, resultCode, data);				
		}
		
	}
	
	// 调用相册
	public void openPhotoLibrary()
	{
		this.runOnUiThread(new Runnable() {
			public void run() {

				Intent getPhotoIntent = new Intent();
				getPhotoIntent.setType("image/*");
				getPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(getPhotoIntent, null), INTENT_GET_PHOTO);
			}
		});
	}
	
	/**
	 * Returns null when there is no intent, the stream cannot be opened or the image cannot be
	 * decoded; only a fully written JPEG yields a Uri.
	 */
	private Uri afterChosePic(final Intent data) 
	{
		Uri uri = null;
		if (data == null)
		{
			Log.e("WebViewHelper:","Intent is null!!!");
			return uri;
		}
		Uri imageUri = data.getData();		
		Bitmap bm = null;
		InputStream is = null;
		try {
			is = getContentResolver().openInputStream(imageUri);

			try {
				// Decodes the whole image into memory; an out-of-memory error is caught so the
				// method returns null instead of crashing.
				bm = BitmapFactory.decodeStream(is);
			}
			catch (OutOfMemoryError e) {
				Log.e("WebViewHelper:","OutOfMemoryError!!!");
				e.printStackTrace();
			}

			is.close();

		}
		catch (FileNotFoundException e) {
			Log.e("WebViewHelper:","FileNotFoundException!!!");
			e.printStackTrace();
		}
		catch (IOException e) {
			Log.e("WebViewHelper:","IOException!!!");
			e.printStackTrace();
		}

		if (null == bm) 
		{
			Log.e("WebViewHelper:","onPickFinish bitmap is null!!!");
			return uri;
		}

		// Seconds since the epoch name the file, e.g. 42 gives imagepicker_42.jpg.
		final long timestamp = (System.currentTimeMillis() / 1000);
		final String tmp_file_name = String.format("imagepicker_%s.jpg",timestamp);

		final String tmp_file_path = Unity3DHelper.getSdcardCachePath()+ File.separator+tmp_file_name;
		Log.d("WebViewHelper","onpickfinish ->" + tmp_file_path);
		final File tmp_file = new File(tmp_file_path);
		try (BufferedOutputStream output_stream = new BufferedOutputStream(new FileOutputStream(tmp_file))) {
			// Quality 100 re-encodes at the highest JPEG quality, whatever the source format was.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, output_stream);
			output_stream.flush();
			Log.d("WebViewHelper","output_stream is_success");
			// The result is a file Uri on the written copy, not the content Uri the picker
			// returned.
			uri = Uri.fromFile(tmp_file);
			return uri;
		}
		catch (Exception e) {
			Log.e("WebViewHelper","output_stream is_fail");
			e.printStackTrace();
		}

		return uri;

	}
}
