/*
 * Hosts the Unity game and serves as the Java end of its native bridge: the game calls the public
 * methods here, and most of them forward to static helpers in the lib package. Lifecycle events
 * are passed both to the Unity object GameMain through UnitySendMessage and to PlatformHelper.
 * onCreate must run first. It captures the UI thread and mContext, initialises the helpers, starts
 * and binds PushService, registers a battery receiver, and installs five numbered handlers that
 * CallPlatformFunc later dispatches to. Dialogs, toasts and clipboard writes go to the UI thread
 * through runOnUiThread when the caller may be on the game thread, and onDestroy releases what
 * onCreate registered and bound.
 */
package com.drararix.x3dgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.qdengine.qdcrashreport.QDCrashReport;
import com.drararix.x3dgame.lib.BatteryReceiver;
import com.drararix.x3dgame.lib.BuglyHelper;
import com.drararix.x3dgame.lib.DoNetRequest;
import com.drararix.x3dgame.lib.IflytekSoundRecorderHelper;
import com.drararix.x3dgame.lib.ImagePicker;
import com.drararix.x3dgame.lib.ImagePickerHelper;
import com.drararix.x3dgame.lib.JpushHelper;
import com.drararix.x3dgame.lib.LocationHelper;
import com.drararix.x3dgame.lib.MiPushHelper;
import com.drararix.x3dgame.lib.NotificationHelper;
import com.drararix.x3dgame.lib.PlatformHelper;
import com.drararix.x3dgame.lib.PlatformInterface;
import com.drararix.x3dgame.lib.PlatformInterfaceManager;
import com.drararix.x3dgame.lib.SoundRecorderHelper;
import com.drararix.x3dgame.lib.Unity3DHelper;
import com.drararix.x3dgame.lib.WXVoiceHelper;
import com.drararix.x3dgame.lib.WebViewHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class X3DGameActivity extends UnityPlayerActivity  {

	/**
	 * Nulled in onDestroy to keep a second destroy from unregistering it twice.
	 */
	private BatteryReceiver batteryReceiver = null;
	
	/**
	 * Set to this activity in onCreate; the dialogs, toasts, clipboard code and package lookups
	 * read it, so they depend on onCreate having run.
	 */
	private Context mContext= null;
	/**
	 * Created in onCreate and passed to bindService; onDestroy unbinds with this same object and
	 * then nulls it, so the unbind happens at most once.
	 */
	private ServiceConnection mPushServiceConnection;
	
	/**
	 * Last value given to onWindowFocusChanged; onResume reads it to decide whether to replay a
	 * focus change to the Unity activity.
	 */
	private boolean m_hasFocus = false;
	/**
	 * Thread that ran onCreate, which Android calls on the main thread; isInUIThread compares the
	 * current thread against it.
	 */
	private Thread m_uiThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		m_uiThread = Thread.currentThread();

		// 运行初始化
		ImagePickerHelper.init(this);
		Unity3DHelper.init(this);
		WXVoiceHelper.init(this);
		SoundRecorderHelper.init(this);
		LocationHelper.init(this);
		JpushHelper.init(this);
		MiPushHelper.init(this);
		DoNetRequest.init(this);
		BuglyHelper.init(this);
		IflytekSoundRecorderHelper.init(this);

		// 启动推送服务
		Intent startPushServiceIntent = new Intent(this, PushService.class);
		// The "Name" extra carries this class's package name to PushService. The same intent is
		// reused for bindService below, so the start and the bind target the same service.
		startPushServiceIntent.putExtra("Name", X3DGameActivity.class.getPackage().getName());
		this.startService(startPushServiceIntent);

		// 绑定到推送服务
		mPushServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// When the connection drops, null is passed as the binder for this component.
				NotificationHelper.setNotificationService(name, null);
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Hands the new binder to NotificationHelper first, then records this process's
				// name and pid with it.
				NotificationHelper.setNotificationService(name, service);
				NotificationHelper.setForgroundProcName("com.drararix.x3dgame");
				NotificationHelper.setForgroundProcPid(android.os.Process.myPid());
			}
		};

		// BIND_AUTO_CREATE creates the service if it is not running yet. The connection object is
		// kept in a field so onDestroy can unbind it.
		bindService(startPushServiceIntent, mPushServiceConnection, Context.BIND_AUTO_CREATE);

		//add battery get receiver
		IntentFilter intentFilter = new IntentFilter();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
		// battery state at once.
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, intentFilter);

		// Key 1 of the numbered handlers that CallPlatformFunc dispatches to; data and luaCallback
		// are ignored, and the network type string is returned.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(1, new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, int luaCallback) {
				return Unity3DHelper.GetNetWorkType();
			}
		});

		// Key 2 returns the versionName from this app's own PackageInfo, or null when the lookup
		// throws NameNotFoundException.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(2, new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, int luaCallback) {
				Context ctx = X3DGameActivity.this.mContext;
				PackageManager manager = ctx.getPackageManager();
				try {
					PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
					return info.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					return null;
				}
			}
		});

		// Key 3 returns the same channel id as getChannelId.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(3, new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, int luaCallback) {
				return PlatformHelper.getChannelId();
			}
		});

		// Key 4 reads data as a function name and stores it with luaCallback in PlatformHelper;
		// the result is null in every case.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(4, new PlatformInterface() {
			@Override
			public String PlatformFunc(String functionName, int luaCallback) {
				PlatformHelper.SetLuaCallback(functionName, luaCallback);
				return null;
			}
		});

		// Key 5 expects JSON with four integer fields. For example,
		// {"startHour":22,"startMin":0,"endHour":8,"endMin":0} leads to SetAcceptTime(22, 0, 8,
		// 0). getInt throws JSONException for a missing or non-numeric field, in which case
		// SetAcceptTime is skipped. Null is returned whether or not the call succeeds.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(5, new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, int luaCallback) {
				try {
					JSONObject jo = new JSONObject(data);
					int startHour = jo.getInt("startHour");
					int startMin = jo.getInt("startMin");
					int endHour = jo.getInt("endHour");
					int endMin = jo.getInt("endMin");
					Log.e("Mipush SetTime","startHour: "+startHour +"startMin: "+startMin+"endHour: "+endHour+"endMin: "+endMin);
					MiPushHelper.SetAcceptTime(startHour , startMin , endHour, endMin);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	// ======================================================================================
	// add these intenerface for android
	// ======================================================================================
	public boolean isInUIThread(){
		// True only on the thread that ran onCreate; exitDialog and popUpdateAlertView use this to
		// choose between running directly and posting to the UI thread.
		return m_uiThread == Thread.currentThread();
	}

	public String getOsType() {
		return Unity3DHelper.getDeviceId();
	}

	public String getSingleOsType() {
		return Unity3DHelper.getSingleDeviceId();
	}

	public String getDeviceModel() {
		return Unity3DHelper.getDeviceModelWithManu();
	}

    public void DoGetRequest(final String url)
    {
		Log.e("x3dgame", "DoGetRequest url = " + url);
		DoNetRequest.DoGetRequest(url);
    }

	public void OpenLogin() {
		PlatformHelper.openLogin();
	}

	public void OpenYYBLogin(int loginType) {
		PlatformHelper.openYYBLogin(loginType);
	}

	public void Logout(String param) {
		PlatformHelper.logout(param);
	}

	public void SendStatistic(int key, String param) {
		PlatformHelper.sendSDKStatistic(key, param);
	}

	public void OpenUserPanel() {
		PlatformHelper.openUserPanel();
	}

	public void OpenPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId,
						String platformUserName, String serverName, String moneyName, float exchange, String roleName, String extra,
						String ext1, String ext2, String ext3) {
		PlatformHelper.openPay(chargeId, amount, price, pid, sid, rid, platformUserId, platformUserName, serverName,
				moneyName, exchange, roleName, extra, ext1, ext2, ext3);
	}

	public void setUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName, String serverName,
							String roleName, int roleLevel, String extraInfo) {
		PlatformHelper.setUserInfo(pid, sid, rid, platformUserId, platformUserName, serverName, roleName, roleLevel, extraInfo);
	}

	public String getChannelId() {
		return PlatformHelper.getChannelId();
	}

	public String getStaticMsg(int key) {
		return PlatformHelper.getStaticMsg(key);
	}

	public void RebootApplication(){
		// Relaunches through this package's launch intent with FLAG_ACTIVITY_CLEAR_TOP.
		// startActivity has to come before System.exit(0), because nothing after exit runs in this
		// process.
		Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		System.exit(0);
	}

	public void exitDialog() {
		Log.d("Jave diaoyong","exitdialog");
		// When PlatformHelper reports that the SDK has its own exit flow, that flow replaces the
		// local dialog. The runnable handed to doSdkQuit sends QuitGame to GameMain, and doSdkQuit
		// decides when or whether it runs.
		if(PlatformHelper.isSdkExit()) {
			PlatformHelper.doSdkQuit(new Runnable() {
				@Override public void run() {
					UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
				}
			});
		}else if(isInUIThread()){
			// Already on the UI thread, so the dialog is built and shown within this call.
			exitDialogHandler.run();
		}else{
			//如果不在ui线程,还是抛到ui线程
			runOnUiThread(exitDialogHandler);
		}
	}
	
	/**
	 * Builds a two-button confirmation on mContext. Only the positive button sends QuitGame to
	 * GameMain; the negative button only dismisses the dialog.
	 */
	private Runnable exitDialogHandler = new Runnable() {
		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否确认退出游戏？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Log.e("x3dgame", "GameMain -- > QuitGame");
					UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	};
	
	public void scheduleNotification(int uniqueId, int delta, String title, String content, int interval)
	{
		// uniqueId is the key that unscheduleNotification later takes; delta and interval are
		// passed through unchanged.
		NotificationHelper.scheduleNotification(uniqueId, delta, title, content, interval);
	}
	
	public void unscheduleNotification(int uniqueId)
	{
		NotificationHelper.unscheduleNotification(uniqueId);
	}
	
	public void unscheduleAllNotifications()
	{
		NotificationHelper.unscheduleAllNotifications();
	}

	public void readyForNotificationService() {
		NotificationHelper.readyForNotificationService();
	}
	

	public void TakePhoto(String type){
		Log.e("x3dgame", "takePhoto begin and type = " + type);
		// Starts ImagePicker with type as the "type" extra. Because this is startActivity and not
		// startActivityForResult, its result never reaches onActivityResult here.
		Intent intent = new Intent(mContext, ImagePicker.class);
		intent.putExtra("type", type);
		this.startActivity(intent);
	}
	
	public void openPhotoLibrary() {
		Log.d("_________", "HELLO -> openPhotoLibrary");
		ImagePickerHelper.openPhotoLibrary();
	}
	

	public void openCamera() {
		Log.d("_________", "HELLO -> openCamera");
		ImagePickerHelper.openCamera();
	}
	

	public boolean resizeJpegImage(String src_jpeg_file_path, String dest_jpeg_file_path, int new_width, int new_height, int quality){
		Log.d("_________", "HELLO -> resizeJpegImage");
		Log.d("____", "HELLO ->"+src_jpeg_file_path+"   "+dest_jpeg_file_path);
		return ImagePickerHelper.resizeJpegImage(src_jpeg_file_path, dest_jpeg_file_path, new_width, new_height, quality);
	}
	
	public void setWXKey(String key) {
		WXVoiceHelper.setWXKey(key);
	}

	public void VoiceSetPath(String p)
	{
		IflytekSoundRecorderHelper.SetPath(p);
	}
	public void VoiceStart()
	{
		IflytekSoundRecorderHelper.VoiceStart();
	}
	public void VoiceStop()
	{
		IflytekSoundRecorderHelper.VoiceStop();
	}
	public void VoiceCancel()
	{
		IflytekSoundRecorderHelper.VoiceCancel();
	}

	public void startRecord(String path) {
		SoundRecorderHelper.startRecord(path);
	}

	public void stopRecord() {
		SoundRecorderHelper.stopRecord();
	}
	
	public void playRecord(String recordName, String path) {
		SoundRecorderHelper.playRecord(recordName, path);
	}

	public void endRecord() {
		SoundRecorderHelper.endRecord();
	}
	
	// ===========================================================
	// Sensor management
	// ===========================================================

	public void startUpdatingLocation() {
		LocationHelper.startUpdatingLocation();
	}

	public void stopUpdatingLocation() {
		LocationHelper.stopUpdatingLocation();
	}
	
	public double getLatitude() {
		return LocationHelper.getLatitude();
	}
	
	public double getLongitude() {
		return LocationHelper.getLongitude();
	}

	public boolean isPendingUpdate() {
		return LocationHelper.isPendingUpdate();
	}
	public void setPendingUpdate(boolean p) {
		LocationHelper.setPendingUpdate(p);
	}

	public double calcGPSDistance(float laa, float loa, float lab, float lob) {
		return LocationHelper.calcGPSDistance(laa, loa, lab, lob);
	}
	
	// ===========================================================
	// ImagePicker callback
	// ===========================================================

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two image-picker request codes go to ImagePickerHelper; every other request
		// code is forwarded to PlatformHelper.
		switch (requestCode) {
			case ImagePickerHelper.REQUEST_LIBRARY:
			case ImagePickerHelper.REQUEST_CAMERA:
				Log.d(String.valueOf(requestCode) + " " + String.valueOf(resultCode), ">>>>> onActivityResult");
				ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
				break;
			default:
				PlatformHelper.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	
	// ===========================================================
	// System information
	// ===========================================================
	
	public int getNumberOfCPUCores() {
		return Unity3DHelper.getNumberOfCPUCores();
	}
	
	public int getCPUMaxFreqKHz() {
		return Unity3DHelper.getCPUMaxFreqKHz();
	}
	
	public long getNativeHeapAllocateSize() {
		return Unity3DHelper.getNativeHeapAllocateSize();
	}
	
	public long getNativeHeapSize() {
		return Unity3DHelper.getNativeHeapSize();
	}
	
	public long getNativeHeapFreeSize() {
		return Unity3DHelper.getNativeHeapFreeSize();
	}

	public String getSdcardRootPath() {
		return Unity3DHelper.getSdcardRootPath();
	}
	
	public byte[] readBytesFromAssets(String fullPath){
		byte[] result = null;

		try{
			// Looked up by name, so the game also runs when this class is absent; a
			// ClassNotFoundException is printed and leaves result null.
			Class<?> sdkClass = Class.forName("com.excelliance.lbsdk.LebianSdk");
			Method method = sdkClass.getMethod("onAccessAsset", Context.class, String.class);
			// Invoking with a null receiver calls onAccessAsset as a static method, and its return
			// value is cast to byte[].
			result = (byte[]) method.invoke(null, X3DGameActivity.this, fullPath);
		} catch (ClassNotFoundException exception) {
			exception.printStackTrace();
		} catch (NoSuchMethodException exception) {
			exception.printStackTrace();
		} catch (IllegalAccessException exception) {
			exception.printStackTrace();
		} catch (InvocationTargetException exception) {
			exception.printStackTrace();
		}
		// Falls back to Unity3DHelper.readBytesFromAssets both when one of the reflection steps
		// threw and when the method returned null.
		if(result == null) {
			result = Unity3DHelper.readBytesFromAssets(fullPath);
		}

		return result;
	}
	
	public long getSDCardAvailaleSize() {
		return Unity3DHelper.getSDCardAvailaleSize();
	}
	
	public boolean checkSDCardUsable() {
		return Unity3DHelper.checkSDCardUsable();
	}
	
	public long getVailMemory() {
		return Unity3DHelper.getVailMemory();
	}
	
	public float getScreenWidth() {
		return Unity3DHelper.getScreenWidth();
	}
	
	public float getScreenHeight() {
		return Unity3DHelper.getScreenHeight();
	}

	public float getScreenMetricsWidth() {
		return Unity3DHelper.getScreenMetricsWidth();
	}

	public float getScreenMetricsHeight() {
		return Unity3DHelper.getScreenMetricsHeight();
	}
	
	public float getScreenInches() {
		return Unity3DHelper.getScreenInches();
	}
	
	public int getDPI() {
		return Unity3DHelper.getDPI();
	}
	
	public String getLocalIpAddress() {
		return Unity3DHelper.getLocalIpAddress();
	}
	
	public String getMacAddress() {
		return Unity3DHelper.getMacAddress();
	}
	
	public void openLink(String url) {
		Unity3DHelper.openLink(url);
	}
	
	public boolean isWifiConnected() {
		return Unity3DHelper.isWifiConnected();
	}
	
	public boolean is3GConnected() {
		return Unity3DHelper.is3GConnected();
	}
	
	public boolean is2GConnected() {
		return Unity3DHelper.is2GConnected();
	}

	public boolean is4GConnected() {
		return Unity3DHelper.is4GConnected();
	}
	
	public boolean isInternetConnected() {
		return Unity3DHelper.isInternetConnected();
	}
	
	public String getSdkVersion() {
		return Unity3DHelper.getSdkVersion();
	}
	
	public String getAndroidVersion() {
		return Unity3DHelper.getAndroidVersion();
	}
	
	public boolean IsFileExist(String strFile)
	{
		try
			{ 
				// Any exception, such as the NullPointerException that the File constructor throws
				// for a null path, is reported as false.
				File f=new File(strFile);
				return f.exists();
			}
		catch (Exception e)
			{
				return false;   
			}
	}
	
	public String CallPlatformFunc(int key, String params, int luaCallback) {
		// Dispatches to the handler registered under this key in onCreate (keys 1 to 5); what
		// happens for other keys is up to PlatformInterfaceManager.
		return PlatformInterfaceManager.Instance().CallPlatformFunc(key, params, luaCallback);
	}
	
	public void ReYunTrack_Init(String channelId) {
	}

	public void SubmitTlogExtendsInfo(int rid, String roleName, int roleLevel, int vipLevel, int type, String ext1, String ext2, String ext3, String ext4, String ext5) {
		PlatformHelper.SubmitTlogExtendsInfo(rid, roleName, roleLevel, vipLevel, type, ext1, ext2, ext3, ext4, ext5);
	}

	public void Jpush_Init() {
		JpushHelper.initJpush();
	}
	
	public void Jpush_Stop() {
		JpushHelper.stopJpush();
	}
	
	public void Jpush_Resume() {
		JpushHelper.resumeJpush();
	}

	public String Jpush_GetRegistationID(){
		return JpushHelper.getRegistationID();
	}

	public void Jpush_SetTag(String tag) {
		JpushHelper.setTag(tag);
	}
	
	public void Jpush_SetAlias(String alias) {
		JpushHelper.setAlias(alias);
	}
	
	public void Jpush_SetPushTime(String days, String startTime, String endTime) {
		JpushHelper.setPushTime(days, startTime, endTime);
	}

	public void CreateJPushLocalNotification(long style, String content, String title, long id, long time){
		JpushHelper.CreateJPushLocalNotification(style, content, title, id, time);
	}

	public void RemoveLocalNotificationById(long id){
		JpushHelper.RemoveLocalNotificationById(id);
	}

	public void ClearLocalNotification(){
		JpushHelper.ClearLocalNotification();
	}

	public void MiPush_Init()
	{
		MiPushHelper.initMipush();
	}
	
	public void MiPush_Close()
	{
		MiPushHelper.closeMipush();
	}

	public void MiPush_Pause() { MiPushHelper.pauseMipush(); }

	public void MiPush_Resume() { MiPushHelper.resumeMipush(); }

	public void MiPush_SetAlias(String alias) {
		MiPushHelper.setAlias(alias);
	}

	public void MiPush_UnSetAlias(String alias) {
		MiPushHelper.unSetAlias(alias);
	}

	public void MiPush_SetUserAccount(String userAccount) {
		MiPushHelper.setUserAccount(userAccount);
	}

	public void MiPush_UnSetUserAccount(String userAccount){
		MiPushHelper.unSetUserAccount(userAccount);
	}

	public String MiPush_GetRegID(){
        return MiPushHelper.getRegID();
    }

	public void Bugly_Init(String appId)
	{
		BuglyHelper.initBugly(appId);
	}
	
	public String getPkgName() {
		// Looks up this package's own PackageInfo and returns its packageName, so the result
		// matches getPackageName(); it is null only on NameNotFoundException.
		Context ctx = mContext;
		PackageManager manager = ctx.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			return info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void showProgress(String msg) {
		Unity3DHelper.showProgress(msg);
	}
	
	public void closeProgress() {
		Unity3DHelper.closeProgress();
	}

	public String getManufacturer()
    {
        return android.os.Build.MANUFACTURER;
    }

	@Override
	protected void onStart(){
		super.onStart();
		// Each lifecycle override calls super first, then notifies the Unity object GameMain
		// through UnitySendMessage, then forwards to PlatformHelper.
		UnityPlayer.UnitySendMessage("GameMain", "onStart", "");
		PlatformHelper.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are forwarded to JpushHelper only when HasInit reports true.
		if(JpushHelper.HasInit()){
			JpushHelper.jpush_onPause();
		}
		UnityPlayer.UnitySendMessage("GameMain", "onPause", "");
		PlatformHelper.onPause();
	}

	@Override
	protected void onStop(){
		super.onStop();
		UnityPlayer.UnitySendMessage("GameMain", "onStop", "");
		PlatformHelper.onStop();
	}

	@Override
	protected void onRestart(){
		super.onRestart();
		// Message names differ in case (OnRestart and OnResume here, onStart, onPause and onStop
		// elsewhere). Unity matches method names exactly, so GameMain must spell them the same
		// way.
		UnityPlayer.UnitySendMessage("GameMain", "OnRestart", "");
		PlatformHelper.onRestart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The bars are hidden again on each focus gain; hideNavigationBarStatusBar does nothing
		// when hasFocus is false.
		m_hasFocus = hasFocus;
		hideNavigationBarStatusBar(this, hasFocus);
	}

	public static void hideNavigationBarStatusBar(Activity activity, boolean hasFocus) {
		// Does nothing on focus loss or below API 19 (KITKAT), the level that introduced
		// SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
		if(hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							// 隐藏状态栏
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							// 隐藏系统底栏（如返回，HOME等）
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							// 沉浸式，滑动后自动再隐藏
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
			;}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(JpushHelper.HasInit()){
			JpushHelper.jpush_onResume();
		}
		UnityPlayer.UnitySendMessage("GameMain", "OnResume", "");
		// If the window is unfocused on resume, the Unity activity's handler is told it gained
		// focus and is then given the real value, false. Both are super calls, so this class's
		// override, m_hasFocus and the bar hiding are not involved.
		if(!m_hasFocus) {
			super.onWindowFocusChanged(true);
			super.onWindowFocusChanged(m_hasFocus);
		}
		PlatformHelper.onResume();
	}
	
	public void copyToClipBoard(String str) {
		Log.d("x3dgame", "copyToClipBoard text = " + str);

		// 复制命令千万要放到主线程中执行!
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				c.setText(str);
			}
		});
	}

	public String getTextFormClipBoard() {
		Log.d("x3dgame", "getTextFormClipBoard");
		android.content.ClipboardManager clipBoard = (android.content.ClipboardManager)
				mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns null when there is no primary clip. Otherwise it returns the text of all items
		// joined in order; for example, items "ab" and "cd" give "abcd".
		String resultString = "";
		if(!(clipBoard.hasPrimaryClip())){
			// The game may call from its own thread, which has no Looper for a toast.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "剪贴板为空", Toast.LENGTH_SHORT).show();
				}
			});
			resultString =null;
		}else{
			ClipData clipData = clipBoard.getPrimaryClip();
			int count = clipData.getItemCount();
			for (int i = 0; i < count; ++i) {
				ClipData.Item item = clipData.getItemAt(i);
				// coerceToText also turns URI and intent items into text, so each item adds
				// something to the result.
				CharSequence str = item.coerceToText(mContext);
				resultString +=str;
			}
		}
		return resultString;
	}
	
	public int GetBatteryLevel()
	{
		return Unity3DHelper.getLevel();
	}

	public void popUpdateAlertView(final String title, final String message, final String okString, final String cancelString, final String update_url) {
		// Shown directly on the UI thread and posted otherwise; the parameters are final so the
		// posted runnable can capture them.
		if(isInUIThread()){
			Unity3DHelper.popUpdateAlertView(title, message, okString, cancelString, update_url);
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Unity3DHelper.popUpdateAlertView(title, message, okString, cancelString, update_url);
				}
			});
		}
	}

	public void openCrashReport() {
		Log.d("QDCrashReport", "QDCrashReport init");
		// Crash reporting starts only when the game calls this; onCreate does not call
		// QDCrashReport.
		QDCrashReport.init(this);
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean handled=false;
        // The back key is always consumed and routed to exitDialog, so it never reaches
        // UnityPlayerActivity; every other key goes to super.
        if (KeyEvent.KEYCODE_BACK == keyCode){
        	exitDialog();
        	handled= true;
		}else {
        	handled= super.onKeyDown(keyCode, event);
        }
        return handled;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(batteryReceiver!=null){
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		NotificationHelper.unbindService();
		// The connection is unbound here after NotificationHelper.unbindService, then nulled so a
		// repeated onDestroy skips the unbind.
		if(mPushServiceConnection != null) {
			unbindService(mPushServiceConnection);
			mPushServiceConnection = null;
		}
		PlatformHelper.onDestory();
	}
	
	@Override   
	protected void onNewIntent(Intent intent) {   
	  super.onNewIntent(intent);
	  // Forwards the intent to PlatformHelper without calling setIntent, so getIntent still
	  // returns the launch intent.
	  PlatformHelper.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PlatformHelper.onConfigurationChanged(newConfig);
	}

	public void updatePhoto(String path) {
		Log.e("x3dgame", "updatephoto : " + path);

		// The screenshot file is consumed by getDiskBitmap. When decoding gives no bitmap, nothing
		// is inserted, broadcast or toasted; when the gallery refuses it, nothing is broadcast or
		// toasted.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = getDiskBitmap(path);
				if(bmp != null){
					// insertImage stores the bitmap under the title "myPhoto" and returns a
					// content URI string, or null when the insert fails.
					String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp,  "myPhoto" , "");
					
					Log.e("x3dgame", "save to library url : " + url);
					if (url == null) {
						return;
					}
					
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

					// The content URI returned by the insert is broadcast with
					// ACTION_MEDIA_SCANNER_SCAN_FILE before the toast is shown.
					Uri contentUri = Uri.parse(url);
					mediaScanIntent.setData(contentUri);
					mContext.sendBroadcast(mediaScanIntent);
					
					Toast.makeText(mContext, "截图已保存到相册中", Toast.LENGTH_SHORT).show();
					}
			}
		});
	}

	/**
	 * Returns the DATA column of the query result only when the query yields exactly one row. It
	 * returns null for a null URI, zero rows or several rows, and throws IllegalArgumentException
	 * when the resolver gives no cursor. The cursor is closed in finally, even if the column
	 * lookup throws.
	 */
	private String getFilePathByContentResolver(Context context, Uri filterUri) {
        String filePath = null;
        if (null == filterUri) {
            return filePath;
        }

        Cursor c = context.getContentResolver().query(filterUri, null, null, null, null);
        if (null == c) {
            throw new IllegalArgumentException("Query on " + filterUri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

	// 读取图片后删除源文件
	private Bitmap getDiskBitmap(String filePath)  
	{  
	    Bitmap bitmap = null;  
	    try   
	    {  
	        File file = new File(filePath);  
	        if(file.exists())  
	        {  
	            // The file is deleted after decodeFile whether or not a bitmap came back, so a
	            // failed decode still removes the source and returns null.
	            bitmap = BitmapFactory.decodeFile(filePath);
	            file.delete();
	        }  
	    }   
	    catch (Exception e)   
	    {  
	        // Exceptions, for example from a null path, are printed and the method returns null.
	        e.printStackTrace();  
	    }  
	      
	    return bitmap;  
	}

	public void OpenBowser(String url){
		Log.e("openBrowser","url = "+url);
		// Opens the URL inside the WebViewHelper activity, which receives it as the "url" string
		// in the extras bundle.
		Intent intent = new Intent(this, WebViewHelper.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
