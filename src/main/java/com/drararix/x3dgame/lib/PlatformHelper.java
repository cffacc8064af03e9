/*
 * Bridges the game's script side and one platform SDK object implementing IQdSDKAbstract. init
 * stores that object and the context. Most methods log and then forward to the matching _Qd
 * method; when no SDK is set they do nothing, or return -3 or an error string. Results travel back
 * in three ways: loginResult turns key/value pairs into JSON for the Unity object GameMain,
 * callScriptFunc hands data to a native method, and showExitDialog goes through
 * PlatformInterfaceManager using a callback id registered earlier with SetLuaCallback.
 */
package com.drararix.x3dgame.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper {
	/**
	 * Null until init runs; every forwarding method checks it before use.
	 */
	private static IQdSDKAbstract mSdk = null;
	private static Context mContext = null;
	/**
	 * Maps a name to a script callback id; SetLuaCallback fills it and showExitDialog reads it.
	 */
	private static HashMap<String, Integer> CallbackList = new HashMap<String, Integer>();
	private static final String TAG = PlatformHelper.class.getName();
	
	/**
	 * Calls made before this one are silently dropped or return fallback values.
	 */
	public static void init(IQdSDKAbstract sdk, Context activity)
	{
		Log.e(TAG, "init");
		mSdk = sdk;	
		mContext = activity;
	}
	
	/*登陆*/
	public static void openLogin()
	{
		Log.e(TAG, "openLogin");
		if (mSdk != null)
		{
			mSdk._QdopenLogin();
		}
	}
	
	//应用宝登陆
	public static void openYYBLogin(int loginType)
	{
		Log.e(TAG, "openYYBLogin");
		if (mSdk != null)
		{
			mSdk._QdopenYYBLogin(loginType); 
		}
	}
	
	//判断是否，可以直接简单退出
	public static boolean isSdkExit()
	{
		Log.e(TAG, "isSdkExit");
		if (mSdk != null)
		{
			Log.e(TAG, "doSdkQuit");
			// Returns false when no SDK is set, so callers treat the SDK as not handling the quit.
			return mSdk._QdisSdkQuit();
		}
		return false;
	}
	
	public static void doSdkQuit(Runnable mRunnable)
	{
		Log.e(TAG, "doSdkQuit");
		if (mSdk != null)
		{
			Log.e(TAG, "doSdkQuit");
			mSdk._QddoSdkQuit(mRunnable);
		}
	}
	
	public static void onResume()
	{
		Log.e(TAG, "onResume");
		if (mSdk != null)
		{
			mSdk._QdonResume();
		}
	}
	
	public static void onPause()
	{
		Log.e(TAG, "onPause");
		if (mSdk != null)
		{
			mSdk._QdonPause();
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e(TAG, "onActivityResult");
		if (mSdk != null)
		{
			mSdk._QdonActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static void showDialog(String pTitle, String pMessage)
	{
		Log.e(TAG, "showDialog");
		if (mSdk != null)
		{
			mSdk._QdshowDialog(pTitle, pMessage);
		}
	}
	
	/**
	 * All sixteen arguments pass unchanged and in the same order to _QdopenPay, so any change here
	 * has to be matched there.
	 */
	public static void openPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId, String platformUserName,
			String serverName, String moneyName, float exchange, String roleName, String extra, String ext1, String ext2, String ext3)
	{
		Log.e(TAG, "openPay");
		if (mSdk != null)
		{
			mSdk._QdopenPay(chargeId, amount, price, pid, sid, rid, platformUserId, platformUserName, serverName, moneyName, exchange, roleName, extra, ext1, ext2, ext3); 
		}
	}
	
	//打开用户的个人中心
	public static void openUserPanel()
	{
		Log.e(TAG, "openUserPanel");
		if (mSdk != null)
		{
			mSdk._QdopenUserPanel();
		}
	}
	
	//某些SDK需要的统计
	public static void sendSDKStatistic(int type, String json)
	{
		Log.e(TAG, "sendSDKStatistic");
		if (mSdk != null)
		{
			mSdk._QdSendStatistic(type, json);
		}
	}
	
	public static void setUserInfo(int pid, int sid, int rid, String openid, String name, String serverName, 
			String roleName, int roleLevel, String extra)
	{
		Log.e(TAG, "setUserInfo");
		if (mSdk != null)
		{
			mSdk._QdsetUserInfo(pid, sid, rid, openid, name, serverName, roleName, roleLevel, extra);
		}
	}
	
	public static void login(String account, String pwd, String type, Object tag)
	{
		Log.e(TAG, "login");
		if (mSdk != null)
		{
			mSdk._Qdlogin(account, pwd, type, tag);
		}
	}
	
	public static void logout(String type)
	{
		Log.e(TAG, "logout");
		if (mSdk != null)
		{
			mSdk._Qdlogout(type);
		}
	}
	
	public static void onStart()
	{
		Log.e(TAG, "onStart");
		if (mSdk != null)
		{
			mSdk._QdonStart();
		}
	}
	
	public static void onStop()
	{
		Log.e(TAG, "onStop");
		if (mSdk != null)
		{
			mSdk._QdonStop();
		}
	}
	
	public static void onRestart()
	{
		Log.e(TAG, "onRestart");
		if (mSdk != null)
		{
			mSdk._QdonRestart();
		}
	}

	public static void onNewIntent(Intent newIntent)
	{
		Log.e(TAG, "onNewIntent");
		if (mSdk != null)
		{
			mSdk._QdonNewIntent(newIntent);
		}
	}
	
	public static void onConfigurationChanged(Configuration newConfig)
	{
		Log.e(TAG, "onConfigurationChanged");
		if (mSdk != null)
		{
			mSdk._QdonConfigurationChanged(newConfig);
		}
	}
	
	public static void onDestory()
	{
		Log.e(TAG, "onDestory");
		if (mSdk != null)
		{
			mSdk._QdonDestory();
		}
	}
	
	public static void exit()
	{
		Log.e(TAG, "exit");
		if (mSdk != null)
		{
			mSdk._Qdexit();
		}
	}
	
	/*获取登陆状态*/
	public static int getLoginState(String type)
	{
		Log.e(TAG, "getLoginState");
		// Returns -3 without calling anything when init has not run.
		return mSdk != null ? mSdk._QdgetLoginState(type) : -3;
	}
	
	/*获取最后一次登陆错误信息*/
	public static String getError(String type)
	{
		Log.e(TAG, "getError");
		// Callers get this message text instead of null when init has not run; the three string
		// getters below do the same.
		return mSdk != null ? mSdk._QdgetError(type) : "[FATAL ERROR] Platform SDK is not inited yet.";
	}
	
	/*获取渠道Id*/
	public static String getChannelId()
	{
		Log.e(TAG, "getChannelId");
		return mSdk != null ? mSdk._QdgetChannelId() : "[FATAL ERROR] Platform SDK is not inited yet.";
	}
	
	/*获取应用Id*/
	public static String getPlatformAppId()
	{
		Log.e(TAG, "getPlatformAppId");
		return mSdk != null ? mSdk._QdgetPlatformAppId() : "[FATAL ERROR] Platform SDK is not inited yet.";
	}
	
	/*获取静态信息*/
	public static String getStaticMsg(int infoType)
	{
		Log.e(TAG, "getStaticMsg");
		return mSdk != null ? mSdk._QdgetStaticMsg(infoType) : "[FATAL ERROR] Platform SDK is not inited yet.";
	}

	/*执行动画*/
	public static void playAnimation()
	{
		Log.e(TAG, "playAnimation");
		if (mSdk != null)
		{
			mSdk._QdplayAnimation();
		}
	}

	/*静态调用登录回调*/
	public static void loginResult(int code, String type, String unionId, String token, String[] keyValues)
	{
		Log.e(TAG, "native loginResult");
		// Entry point for the SDK's login result; the work is done in nativeLoginCallback.
		nativeLoginCallback(code, type, unionId, token, keyValues);
	}
	
	/*静态调用登出回调*/
	public static void logoutCallback()
	{
		Log.e(TAG, "native logoutCallback");
		nativeLogoutCallback();
	}
	
	/*来自于sdk的直接登出回调*/	
	private static void nativeLogoutCallback()
	{
	}
	
	/*来自于sdk的直接登陆回调，传递给unity*/
	private static void nativeLoginCallback(int code, String type, String unionId, String token, String[] keyValues)
	{
		JSONObject jObj = new JSONObject();
		try
		{
			// keyValues holds alternating keys and values, so it needs an even length; for example
			// {"uid","7","lv","3"} gives {"uid":"7","lv":"3"}.
			for (int i = 0; i < keyValues.length; i+=2)
			{
				jObj.put(keyValues[i], keyValues[i+1]);
			}
			// The message body holds only the pairs from keyValues and is delivered to the
			// LoginResult method on the GameMain object.
			UnityPlayer.UnitySendMessage("GameMain", "LoginResult", jObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*lua调用平台sdk*/
	public static void callSdkFunc(int rid, String value, int callbackId)
	{
		Log.e(TAG, "callSdkFunc");
		if (mSdk != null)
		{
			mSdk._QdCallSdkFuncFromLua(rid, value, callbackId);
		}
	}
	
	/*通过本地方法调用脚本*/
	public static void callScriptFunc(int callbackId, String json)
	{
		Log.e(TAG, "callScriptFunc");
		// The data is handed to the native method, not to Unity, unlike showExitDialog.
		nativeCallScriptFunc(callbackId, json);
	}

	/**
	 * Declared native, so a loaded JNI library has to provide it before callScriptFunc is used.
	 */
	private native static void nativeCallScriptFunc(int callbackId, String json);

	public static void SetLuaCallback(String mName, int index)
	{
		// Registering the same name again replaces the earlier id.
		CallbackList.put(mName, index);
	}

	//显示退出对话框
	public static void showExitDialog(String urlStr)
	{
		Log.e(TAG, "showExitDialog");
		// SetLuaCallback("showExitDialog", id) has to run first; otherwise get returns null, and
		// unboxing it to int throws a NullPointerException.
		PlatformInterfaceManager.Instance().CallScriptFunc(CallbackList.get("showExitDialog"), urlStr);
	}

	public static void SubmitTlogExtendsInfo(int rid, String roleName, int roleLevel, int vipLevel, int type, String ext1, String ext2, String ext3, String ext4, String ext5)
	{
		if (mSdk != null)
		{
			// Forwards all ten arguments unchanged and in the same order.
			mSdk._QdSubmitTlogExtendsInfo(rid, roleName, roleLevel, vipLevel, type, ext1, ext2, ext3, ext4, ext5);
		}
	}
}
