/*
 * Connects the game's platform interface to an account and payment SDK on Android. Nearly every
 * entry point the game calls is forwarded to the SDK singleton by posting work to the activity's
 * UI thread. Construction runs _Qdinit, which builds one shared callback for SDK result codes,
 * registers storage permissions and starts SDK init. Later results, such as login, come back
 * through that callback. A login result's JSON is copied into mBundle, then sorted and flattened
 * into key/value pairs for PlatformHelper.loginResult. Role updates from _QdsetUserInfo store
 * mRoleLevel, which _QdopenPay reads when it submits an order on the same UI thread.
 */
package com.drararix.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.drararix.x3dgame.lib.IQdSDKAbstract;
import com.drararix.x3dgame.lib.PlatformHelper;
import com.drararix.x3dgame.lib.PlatformInterfaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSdk extends IQdSDKAbstract {
	private Activity mContext = null;
	/**
	 * Passed as the status argument to PlatformHelper.loginResult on each successful login. No
	 * method here assigns it, so that status is 0.
	 */
	private int mLoginState = 0;	//login status
	
	/**
	 * Set true after any role update in _QdsetUserInfo and reset to false by _Qdlogout.
	 */
	private boolean isEnterGame = false;
    /**
     * Holds the latest login result's fields as strings. It is created on first login and cleared
     * on each later one, so keys from an earlier account never leak into the next report.
     */
    private Bundle mBundle;
    /**
     * Role level as decimal text, e.g. level 37 is stored as "37". It stays null until the first
     * _QdsetUserInfo has run.
     */
    private String mRoleLevel;
    /**
     * The single callback handed to SDK init. Every init, exit, account and pay result arrives
     * here.
     */
    private RastarCallback rastarCallback;

    private String appkey = "YOUR_APP_KEY";

    private String payKey = "YOUR_PAY_KEY";

	/**
	 * Init starts during construction, so the activity must already be attached; the SDK work
	 * itself is posted to the UI thread.
	 */
	public PlatformSdk(Activity context) {
		_Qdinit(context);
	}

	@Override
	public void _Qdinit(Activity context) {
		mContext = context;
		// runOnUiThread runs the block at once when already on the UI thread and queues it
		// otherwise. So the callback and init may not exist yet when the constructor returns on
		// another thread.
		mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					rastarCallback = new RastarCallback() {
						@Override
						public void onResult(RastarResult rastarResult) {
							Log.e("StatusCode:",""+rastarResult.code);
							// Result codes come in families, as the case comments mark: 1xxx for
							// init and exit, 2xxx for account, 5xxx for pay. A code with no case
							// is only logged by the line above.
							switch (rastarResult.code) {
								case 1001: /*Init return */
								{
									// Init success
									logUtils("Do sdk init success. ==> " + rastarResult.toString());
								}
								break;

								case 1002:
								{
									// Init failure
									logUtils("Do sdk init fail. ==> " + rastarResult.toString());
								}
								break;

								case 1003: /*Exit return */
								{
									// Exit the game
									logUtils("Do sdk exit game success. ==> " + rastarResult.toString());
									// The host activity is finished only after the SDK reports
									// exit success, so cancelling the exit dialog keeps the game
									// running.
									mContext.finish();
								}
								break;


								case 2001: /*Login return */
								{
									// Login success
									logUtils("Do sdk login success. ==> " + rastarResult.toString());
									// Turns the login payload into key/value pairs and hands them
									// to the game.
									LoginLogic(rastarResult);
								}
								break;

								case 2002:
								{
									// Login failure
									logUtils("Do sdk login fail. ==> " + rastarResult.toString());
								}
								break;

								case 2003:
								{
									// Login cancellation
									logUtils("Do sdk login cancel. ==> " + rastarResult.toString());
								}
								break;

								case 2004:
								{
									// Switch account success
									logUtils("Do sdk switch account success. ==> " + rastarResult.toString());
									// Switch to the game's login interface
									PlatformInterfaceManager.Instance().CallScriptFunc(10000, "");
								}
								break;

								case 2005:
								{
									// Switch account failure
									logUtils("Do sdk switch account fail. ==> " + rastarResult.toString());
								}
								break;

								case 2006:
								{
                                    // Switch account cancellation
									logUtils("Do sdk switch account cancel. ==> " + rastarResult.toString());

                                    // Switch to login interface
                                    RastarSDKPoxy.getInstance().userSwitchAccount();
								}
								break;

								case 2007: /*Bind the third-party account return */
								{
									// Bind the third-party account successfully
									logUtils("Do sdk bind account success. ==> " + rastarResult.toString());
								}
								break;

								case 2010:
								{
									// Account logout, switch back to the login interface
                                    RastarSDKPoxy.getInstance().userSwitchAccount();
									logUtils("Do sdk logout. ==> " + rastarResult.toString());

								}
								break;

								case 5001: 	/*Pay */
								{
									// Pay success
									logUtils("Do sdk pay success. ==> " + rastarResult.toString());
								}
								break;

								case 5002:
								{
									// Pay failure
									logUtils("Do sdk pay fail. ==> " + rastarResult.toString());
								}
								break;

								case 5003:
								{
									// Pay cancellation
									logUtils("Do sdk pay cancel. ==> " + rastarResult.toString());
								}
								break;

								case 5004: // Order query busy
								{
									logUtils("Do sdk pay busy. ==> " + rastarResult.toString());
								}
								break;
							}
						}
					};
					// Storage permissions requested on SDK init

					RSPermissionWrapper wrapper = new RSPermissionWrapper("android.permission.WRITE_EXTERNAL_STORAGE", // permission name
									String.format(ResourceUtils.getStringByName("rastar_sdk_permission_storage_desc", mContext), // description shown in the permission interface
											getAppName()), // filled with the app name
											ResourceUtils.getStringByName("rastar_sdk_permission_storage_usage", mContext),// usage text
											true
							);

					// READ_EXTERNAL_STORAGE exists from API 16, so only those releases register
					// it; older releases request just the write permission.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							// Unlike the write permission, the read permission carries empty
							// description and usage texts.
							RSPermissionWrapper readWrapper = new RSPermissionWrapper("android.permission.READ_EXTERNAL_STORAGE", // permission name
											"",
											"",
											true
							);

							RastarSDKPoxy.getInstance().addGameInitPermissions(readWrapper, wrapper);
					} else {
							RastarSDKPoxy.getInstance().addGameInitPermissions(wrapper);
					}

					/*Do the initialization, the result is returned in the callback */
					RastarSDKPoxy.getInstance().init(mContext, appkey, rastarCallback);
				}
				});
	}

	@Override
	public void _Qdlogin(String username, String password, String data, Object activity){
	}

    /**
     * Runs on the thread that delivers the SDK callback. It refills mBundle from the JSON in
     * result.data, then schedules the report to the game.
     */
    private void LoginLogic(RastarResult result){
        if (mBundle ==null){

            mBundle = new Bundle();
        }

        try {
            mBundle.clear();

            // If data fails to parse, the bundle stays empty after clear(), and the login is still
            // reported below with no pairs.
            JSONObject jsonObject = new JSONObject(result.data);
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each value is stored as its toString text, so a number 123 becomes "123" and a
                // nested object becomes its JSON text.
                mBundle.putString(key, jsonObject.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called whether or not parsing succeeded.
        _QdSdkLoginSuccCallback();
	}

	/**
	 * Reads mBundle on the UI thread and sends the game a key/value array sorted by key.
	 */
	private void _QdSdkLoginSuccCallback(){

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> keyValueslist = new ArrayList<>();

                String sign = "";
                Set<String> keys = mBundle.keySet();
                for (String key : keys) {
                    // Only the reported key name changes; the value is still fetched under the
                    // bundle key "accessToken" in the loop below.
                    if (key.equals("accessToken")) {
                        key = "access_token";
                    }
                    list.add(key);
                }
                // Sorting by the renamed key fixes the pair order. For example, bundle keys uid
                // and accessToken give [access_token, token, uid, uid value], because access_token
                // sorts before uid.
                Collections.sort(list);
                StringBuilder sb = new StringBuilder();
                sb.append("Login send params:\n");

                for (int i = 0; i < list.size(); i++) {
                    String temp = "";
                    String key = list.get(i);
                    if (key.equals("access_token")) {
                        temp = (String) mBundle.get("accessToken");
                    } else {
                        temp = (String) mBundle.get(key);
                    }
                    sign += temp;
                    keyValueslist.add(key);
                    keyValueslist.add(temp);
                    // the token is masked in the log
                    sb.append(String.format("[%s:%s]\n", key, key.equals("access_token") ? "***" : temp));
                }
                Log.e("yinni",sb.toString());
                // The array alternates key, value, key, value, so its length is twice the number
                // of bundle keys.
                String[] keyValues = keyValueslist.toArray(new String[keyValueslist.size()]);

                // Besides the status and the pairs, the three string arguments are always empty.
                PlatformHelper.loginResult(mLoginState, "", "", "", keyValues);//success
                logUtils("_QdSdkLoginSuccCallback()");
            }
        });//end of mContext.runOnUiThread
	}
	
	@Override
	public int _QdgetLoginState(String user){
		return 0;
	}
	
	@Override
	public String _QdgetError(String user){
		return null;
	}

	@Override
	public void _Qdlogout(String user) {
		// Only clears the local flag; the SDK is not told about the logout.
		isEnterGame = false;
	}

	@Override
	public void _Qdexit() {

		mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					logUtils("_Qdexit()");
					// The dialog's outcome returns through the callback, where code 1003 finishes
					// the activity.
					RastarSDKPoxy.getInstance().showExitDialog();

				}
				});
	}

	@Override
	public void _QdopenLogin() {
		logUtils("Do sdk openLogin");
		mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The login UI opens asynchronously. Success, failure or cancel arrive as
					// codes 2001 to 2003 in the shared callback.
					RastarSDKPoxy.getInstance().userLogin();

				}
				});
	}

	@Override
	public String _QdgetChannelId(){
		return "";
	}
	
	@Override
	public String _QdgetPlatformAppId(){
		return "";
	}

	@Override
	public void _QdopenUserPanel() {
	}

	@Override
    public void _QdopenPay(int chargeId,int amount, int price,int pid,int sid,int rid,String platformUserId, String platformUserName,String serverName,String moneyName,float exchange,String roleName,String extra,String ext1,String ext2,String ext3)
    {
		Log.e("yinni","chargeId:"+chargeId+",amount:"+amount+",price:"+price+",pid:"+pid+",sid:"+sid+",platformUserId:"+platformUserId+",platformUserName:"+platformUserName
		+",serverName:"+serverName+",moneyName:"+moneyName+",exchange:"+exchange+",roleName:"+roleName+",extra:"+extra+",ext1:"+ext1+",ext2:"+ext2+",ext3:"+ext3);
		String f_price = null;
		String f_goodsName = null;
		// Amount selects a USD price string from a fixed table; e.g. amount 550 gives "4.99". An
		// amount not in the table leaves f_price null.
		if(amount == 100)
		{
			f_price = "0.99";
		}
		else if(amount == 550)
		{
			f_price = "4.99";
		}
		else if(amount == 1100)
		{
			f_price = "9.99";
		}
		else if(amount == 1650)
		{
			f_price = "14.99";
		}
		else if(amount == 2200)
		{
			f_price = "19.99";
		}
		else if(amount == 3300)
		{
			f_price = "29.99";
		}
		else if(amount == 5750)
		{
			f_price = "49.99";
		}
		else if(amount == 11500) {
			f_price = "99.99";
		}
		// The name is built from the amount, e.g. 550 gives "550 Ingot".
		f_goodsName = "" + amount+" "+"Ingot";
		// ext2 "5" or "6" overrides both name and price, whatever the amount was. ext2 must be
		// non-null because equals is called on it.
		if(ext2.equals("5"))
		{
			f_goodsName = "Month Card";
			f_price = "3.99";
		}
		else if(ext2.equals("6"))
		{
			f_goodsName = "Permanent Card";
			f_price = "9.99";
		}
		Log.e("yinni","f_price:"+f_price+",f_goodsName:"+f_goodsName);
		PayInfo payInfo = new PayInfo();
		payInfo.setGoodsName(f_goodsName); // product name
		payInfo.setGoodsDesc(ext1); // product description
		payInfo.setMoney(f_price); // order amount
		// The game's order number in extra is sent both as the order id and as the order
		// extension.
		payInfo.setOrderId(extra); // game order number
		payInfo.setOrderName(ext1);
		payInfo.setOrderExt(extra);
		payInfo.setRoleId(""+rid);
		payInfo.setRoleName(roleName);
		payInfo.setServerId(""+sid);
		payInfo.setServerName(serverName);
        // Matches the USD price strings chosen above.
        payInfo.setCurrency("USD");


        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mRoleLevel is only set by _QdsetUserInfo, on this thread, so a role update that
                // came before this pay is already in. It is null if no role info has been sent yet.
                payInfo.setRoleLevel(mRoleLevel);
                // The outcome comes back through the shared callback as codes 5001 to 5004.
                RastarSDKPoxy.getInstance().userPay(payInfo);
            }
        });
    }


    /**
     * Lifecycle events are forwarded to the SDK on the UI thread. Where super is called, it runs
     * first on the calling thread.
     */
    @Override
    public void _QdonStart() {
        super._QdonStart();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RastarSDKPoxy.getInstance().onStart();
            }
        });
    }


    @Override
    public void _QdonRestart() {
        super._QdonRestart();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RastarSDKPoxy.getInstance().onRestart();
            }
        });
    }


    @Override
	public void _QdonResume() {
		mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RastarSDKPoxy.getInstance().onResume();

				}
				});
	}

	@Override
	public void _QdonPause() {
        mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RastarSDKPoxy.getInstance().onPause();

                }
        });
	}
	
	@Override
    public void _QdonDestory() {
        super._QdonDestory();
        mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RastarSDKPoxy.getInstance().onDestroy();

                }
        });
    }
	
	@Override
    public void _QdonStop() {
        super._QdonStop();
        mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RastarSDKPoxy.getInstance().onStop();

                }
        });
    }
	@Override
	public void _QdSendStatistic(int infoType, String data) {
		Log.e("yinni","_QdSendStatistic,type:"+infoType+",msg:"+data);
		// Type 0 with data "0" opens the SDK's service center. Type 4 treats data as an analytics
		// event id.
		if (infoType == 0 && data.equals("0")) {
            RastarSDKPoxy.getInstance().openServiceCenter(mContext);
        }
		if (infoType == 4) {
			String eventID = data;
			Log.d("yinni","_QdSendStatistic");
			HashMap<String, Object> map;
			// Each listed id is sent with a one-entry map whose key is the id itself and whose
			// value is empty. For example, "level_60" gives eventTracking("level_60", {level_60:
			// ""}). An id not listed sends nothing.
			switch (eventID){
				case "first_recharge":
					map = new HashMap<>();
					map.put("first_recharge","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "oneday_retention":
					map = new HashMap<>();
					map.put("oneday_retention","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "3days_retention":
					map = new HashMap<>();
					map.put("3days_retention","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "7days_retention":
					map = new HashMap<>();
					map.put("7days_retention","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "14days_retention":
					map = new HashMap<>();
					map.put("14days_retention","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "30days_retention":
					map = new HashMap<>();
					map.put("30days_retention","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "retention_first_recharge":
					map = new HashMap<>();
					map.put("retention_first_recharge","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "purchase30":
					map = new HashMap<>();
					map.put("purchase30","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "purchase100":
					map = new HashMap<>();
					map.put("purchase100","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "level_42":
					map = new HashMap<>();
					map.put("level_42","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "level_46":
					map = new HashMap<>();
					map.put("level_46","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "level_60":
					map = new HashMap<>();
					map.put("level_60","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "level_70":
					map = new HashMap<>();
					map.put("level_70","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "level_42_first_recharge":
					map = new HashMap<>();
					map.put("level_42_first_recharge","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
				case "level_60_first_recharge":
					map = new HashMap<>();
					map.put("level_60_first_recharge","");
					RastarSDKPoxy.getInstance().eventTracking(eventID, map);
					break;
			}
		}
	}

	@Override
	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        // The log runs on the caller's thread; the forwarding below is deferred to the UI thread.
        logUtils("onActivityResult ==> requestCode -> "+requestCode + "\nresultCode -> " + resultCode + "\ndata -> " +data);
        mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The parameters are captured by the anonymous class, which needs them
                    // effectively final. They are passed through unchanged.
                    RastarSDKPoxy.getInstance().onActivityResult(requestCode, resultCode, data);
                }
        });
	}

    @Override
    public void _QdonNewIntent(final Intent intent) {
        super._QdonNewIntent(intent);
        mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RastarSDKPoxy.getInstance().onNewIntent(intent);

                }
        });
    }


	@Override
	public String _QdgetStaticMsg(int infoType) {
		Log.e("yinni","_QdgetStaticMsg,type:"+infoType);
        // Only logs; the value comes from the base class.
        return super._QdgetStaticMsg(infoType);
    }

	@Override
	public void _QdsetUserInfo(final int pid,final int sid,final int rid,String platformUserId, String platformUserName,final String serverName,final String roleName,final int roleLevel,final String extraInfo) {
		Log.e("yinni","_QdsetUserInfo:"+pid+" "+sid+" "+rid+" "+pid+" "+platformUserId+" "+platformUserName+" "+serverName+" "+roleName+" "+roleLevel+" "+extraInfo);
        mContext.runOnUiThread(new Runnable() {
            @Override
			public void run() {
                // Stored before the report so any later _QdopenPay, which is queued on the same UI
                // thread, sees this level.
                mRoleLevel = ""+roleLevel;
				RoleInfo roleinfo = new RoleInfo();
				roleinfo.setRoleName(roleName);
				roleinfo.setRoleId(""+rid);
				roleinfo.setRoleLevel(mRoleLevel);
				roleinfo.setServerName(serverName);
                roleinfo.setServerId(""+sid);
				// Balance and VIP are always reported as "0", and the extra field as empty.
				roleinfo.setBalance("0");
				roleinfo.setVip("0");
				roleinfo.setPartyName("无");
				roleinfo.setExtra("");

                // extraInfo selects which SDK report is sent, and it must be non-null. Any other
                // value still updates mRoleLevel and isEnterGame but sends no report.
                if (extraInfo.equals("create_role")) {
                    // The creation time is epoch milliseconds taken when the block runs, not when
                    // the game called.
                    roleinfo.setTimeCreate(System.currentTimeMillis());
                    RastarSDKPoxy.getInstance().roleCreate(roleinfo);

                }else if (extraInfo.equals("enter_game")) {
                    RastarSDKPoxy.getInstance().roleEnterGame(roleinfo);

                }else if (extraInfo.equals("role_upgrade")) {
                    // The level-up time is likewise epoch milliseconds taken on the UI thread.
                    roleinfo.setTimeLevelUp(System.currentTimeMillis());
                    RastarSDKPoxy.getInstance().roleUpgrade(roleinfo);
                }

                // Set for any extraInfo value, including ones that sent no report.
                isEnterGame = true;

            }
        });

	}

	@Override
	public void _QdplayAnimation()
    {
    }


    @Override
    public void _QdshowDialog(String pTitle, String pMessage){
    }

    @Override
    public void _QddoSdkQuit(final Runnable run){
        // Uses the same exit dialog as _Qdexit, so the game actually closes only through callback
        // code 1003.
        logUtils("_QddoSdkQuit()");

        mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //display the exit dialog
                    RastarSDKPoxy.getInstance().showExitDialog();

                }
        });

    }

    @Override
    public boolean _QdisSdkQuit(){
        logUtils("_QdisSdkQuit()");

        // Returns true on every call.
        return true;
    }



    //---------------------------Function Helper ---------------------------

	private void showToastUtils(String msg){
		// Toast.makeText needs a thread with a Looper, so call this from the UI thread.
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	private void logUtils(String msg){
		// All helper logs go out at error level under one tag.
		Log.e("yinni", msg);
	}
    
    private String getAppName() {
        // Stays null if the package lookup fails, and String.format in _Qdinit then inserts the
        // text "null".
        String appName = null;
    
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            if (packageInfo != null) {
                // loadLabel returns the label shown for the app, falling back to the package name
                // when none is set.
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }
}
