/*
 * An abstract base for a platform SDK adapter: a subclass must implement _Qdinit and may override
 * any other hook. The getters answer from PlatformConfig constants, and the remaining hooks take
 * the game's login, payment, user and lifecycle data without acting on it.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.drararix.platform.PlatformConfig;

/**
 * The platform SDK as the game sees it through PlatformHelper. A platform overrides what it
 * supports; the defaults do nothing and answer "nothing known".
 */
public abstract class IQdSDKAbstract {

	/**
	 * The only abstract member, so each platform subclass must supply its own initialisation.
	 */
	public abstract void _Qdinit(Activity context);

	public void _Qdlogin(String username, String password, String data, Object activity) {
	}

	public int _QdgetLoginState(String user) {
		// Gives 0 for every user, including null, until a subclass overrides it.
		return 0;
	}

	public String _QdgetError(String user) {
		return null;
	}

	public void _Qdlogout(String user) {
	}

	public void _Qdexit() {
	}

	public void _QdopenLogin() {
	}

	public void _QdopenYYBLogin(int loginType) {
	}

	public String _QdgetChannelId() {
		// Falls back to PlatformConfig, the same value _QdgetStaticMsg gives for key 3, so both
		// stay in step unless a subclass overrides only one.
		return PlatformConfig.ChanelID;
	}

	public String _QdgetPlatformAppId() {
		return PlatformConfig.AppID;
	}

	public void _QdopenUserPanel() {
	}

	public void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId,
						   String platformUserName, String serverName, String moneyName, float exchange,
						   String roleName, String extra, String ext1, String ext2, String ext3) {
	}

	public void _QdonStart() {
	}

	public void _QdonRestart() {
	}

	public void _QdonResume() {
	}

	public void _QdonPause() {
	}

	public void _QdonStop() {
	}

	public void _QdonDestory() {
	}

	public void _QdonNewIntent(Intent intent) {
	}

	public void _QdonConfigurationChanged(Configuration newConfig) {
	}

	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void _QdSendStatistic(int infoType, String data) {
	}

	/**
	 * The game's static platform values: 0 GameID, 1 AppID, 2 LoginKey, 3 ChanelID, 4 GameName;
	 * any other key gives "".
	 */
	public String _QdgetStaticMsg(int infoType) {
		switch (infoType) {
			case 0:
				return PlatformConfig.GameID;
			case 1:
				return PlatformConfig.AppID;
			case 2:
				return PlatformConfig.LoginKey;
			case 3:
				return PlatformConfig.ChanelID;
			case 4:
				return PlatformConfig.GameName;
			default:
				// Any key outside 0 to 4, such as 5 or -1, lands here and gives an empty string
				// rather than null.
				return "";
		}
	}

	public void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName,
							   String serverName, String roleName, int roleLevel, String extraInfo) {
	}

	public void _QdplayAnimation() {
	}

	public void _QdshowDialog(String pTitle, String pMessage) {
	}

	/**
	 * The default never runs the given Runnable, so a caller waiting on it gets no callback unless
	 * a subclass invokes it.
	 */
	public void _QddoSdkQuit(Runnable run) {
	}

	public boolean _QdisSdkQuit() {
		return false;
	}

	public void _QdCallSdkFuncFromLua(int rid, String value, int callbackId) {
	}

	public void _QdSubmitTlogExtendsInfo(int rid, String roleName, int roleLevel, int vipLevel, int type,
										 String ext1, String ext2, String ext3, String ext4, String ext5) {
	}
}
