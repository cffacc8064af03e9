/*
 * Forwards the game's calls to the SDK's modules through one shared instance that holds the game's
 * activity and callback. init must come first: it stores both, asks for missing permissions and
 * starts SdkCore. The login, pay, dialog and role calls then use the stored activity and callback.
 * Pay and exit answer the callback directly, role reports are only logged, and the lifecycle
 * methods pass activity events on to the float window, the event tracker and the user module.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.android.vending.billing.BillingClient;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.collect.params.ReportParams;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyzer;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.module.web.WebDialog;
import com.solrotra.sdk.oversea.na.track.EventTracker;
import com.solrotra.sdk.oversea.na.user.OverseaUserModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's entry point for the game. Every answer reaches the callback given to init.
 */
public class RastarSDKPoxy {

    private static final int PERMISSION_REQUEST_CODE = 0x7100;

    private static final RastarSDKPoxy INSTANCE = new RastarSDKPoxy();

    /**
     * Filled by addGameInitPermissions and read at each init. A permission added after init is not
     * asked for until init runs again.
     */
    private final List<RSPermissionWrapper> initPermissions = new ArrayList<>();
    private Activity activity;
    private RastarCallback callback;

    public static RastarSDKPoxy getInstance() {
        return INSTANCE;
    }

    /**
     * Permissions the SDK asks for at init, besides its own.
     */
    public void addGameInitPermissions(RSPermissionWrapper... permissions) {
        // Duplicates are kept, so a permission that is added twice and not yet granted appears
        // twice in the request.
        Collections.addAll(initPermissions, permissions);
    }

    public void init(Activity activity, String appKey, RastarCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The permission request does not wait for the user. SdkCore's init starts at once, while
        // the system dialog may still be showing.
        requestInitPermissions();
        SdkCore.getInstance().init(activity, appKey, callback);
    }

    private void requestInitPermissions() {
        List<String> missing = new ArrayList<>();
        for (RSPermissionWrapper wrapper : initPermissions) {
            // Only permissions that are not yet granted are requested. When every one is already
            // granted, no dialog appears.
            if (ContextCompat.checkSelfPermission(activity, wrapper.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("ask for " + wrapper.getPermission() + ": " + wrapper.getDescription());
                missing.add(wrapper.getPermission());
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public void userLogin() {
        // Uses the activity and callback stored by init. Before init, both are null.
        OverseaUserModule.getInstance().login(activity, "", callback);
    }

    public void userSwitchAccount() {
        OverseaUserModule.getInstance().switchAccount(activity, "", callback);
    }

    /**
     * The order goes to the store's billing; the game gets 5001 paid, 5002 failed or 5003
     * cancelled.
     */
    public void userPay(final PayInfo payInfo) {
        // A call made before login never reaches billing. It answers 5002 with no order id.
        if (!SdkCore.getInstance().loggedIn) {
            callback.onResult(new RastarResult(5002, null, "please login first."));
            return;
        }
        BillingClient.newInstance(activity).purchase(activity, payInfo.getGoodsName(), payInfo.getMoney(),
                payInfo.getCurrency(), new BillingClient.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(int responseCode, String message) {
                        int code;
                        // BillingClient.OK maps to 5001 and USER_CANCELED maps to 5003. Every
                        // other response code maps to 5002, whatever its cause.
                        if (responseCode == BillingClient.OK) {
                            code = 5001;
                        } else if (responseCode == BillingClient.USER_CANCELED) {
                            code = 5003;
                        } else {
                            code = 5002;
                        }
                        // The pay report goes out with the same code before the game hears the
                        // result. The game's data is the order id of this payInfo, and its msg is
                        // the billing message.
                        PayAnalyzer.getInstance().reportPay(payInfo, code);
                        callback.onResult(new RastarResult(code, payInfo.getOrderId(), message));
                    }
                });
    }

    public void roleCreate(RoleInfo roleInfo) {
        reportRole("create_role", roleInfo);
    }

    public void roleEnterGame(RoleInfo roleInfo) {
        reportRole("enter_game", roleInfo);
    }

    public void roleUpgrade(RoleInfo roleInfo) {
        reportRole("role_upgrade", roleInfo);
    }

    private void reportRole(final String action, RoleInfo roleInfo) {
        // The role is sent as its toString text under the action name. The game gets no callback;
        // the server's answer is only logged.
        HttpClient.getInstance().post(ApiUrls.ROLE_REPORT, ReportParams.buildRoleParams(action, roleInfo.toString()),
                new ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseData) {
                        LogUtils.d("role report " + action + " -> " + responseData.getCode());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.d("role report " + action + " failed -> " + throwable);
                    }
                });
    }

    public void eventTracking(String eventId, HashMap<String, Object> params) {
        EventTracker.getInstance().trackImmediate(eventId, params);
    }

    /**
     * Opens the service page of the config, in the device's language.
     */
    public void openServiceCenter(Context context) {
        // Reads the config that the init request stored. Before a successful init this is the
        // empty default, so serviceUrl is null and nothing opens.
        String url = SdkCore.getInstance().config.serviceUrl;
        if (url == null || url.isEmpty()) {
            LogUtils.d("no service center in the config.");
            return;
        }
        // Uses the context passed in, not the stored activity.
        WebDialog dialog = new WebDialog(context);
        // The device language is added as a lang query parameter after any query the url already
        // has. For example, a url ending in ?id=1 becomes ?id=1&lang=<language>.
        dialog.loadUrl(Uri.parse(url).buildUpon()
                .appendQueryParameter("lang", TranslateManager.getInstance().getLanguage()).build().toString());
        dialog.show();
    }

    /**
     * Asks whether to leave the game; confirming answers 1003.
     */
    public void showExitDialog() {
        // The message and button texts come from string resources looked up by name. A missing
        // resource gives an empty label.
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtils.getStringByName("rastar_sdk_exit_message", activity))
                .setPositiveButton(ResourceUtils.getStringByName("rastar_sdk_confirm", activity),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only confirming answers. The cancel button has no listener, so
                                // it just closes the dialog and the game gets no answer.
                                callback.onResult(new RastarResult(1003, null, "exit game"));
                            }
                        })
                .setNegativeButton(ResourceUtils.getStringByName("rastar_sdk_cancel", activity), null)
                .show();
    }

    public void showFloatBall() {
        FloatManager.getInstance().show();
    }

    public void onStart() {
        // onStart, onRestart and onNewIntent only log.
        LogUtils.d("sdk onStart");
    }

    public void onRestart() {
        LogUtils.d("sdk onRestart");
    }

    /**
     * The float window follows the game's resume and pause.
     */
    public void onResume() {
        FloatManager.getInstance().onResume();
    }

    public void onPause() {
        FloatManager.getInstance().onPause();
    }

    /**
     * Queued actions are sent while the game is in the background.
     */
    public void onStop() {
        EventTracker.getInstance().flush();
    }

    public void onDestroy() {
        OverseaUserModule.getInstance().dispose();
        FloatManager.getInstance().release();
    }

    public void onNewIntent(Intent intent) {
        LogUtils.d("sdk onNewIntent -> " + intent);
    }

    /**
     * @return whether the result was one of the SDK's own screens
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The float window sees every result, including ones it did not start. The overlay request
        // code returns true without asking RSCallbackManager. Any other code returns true only
        // when RSCallbackManager handles it.
        FloatManager.getInstance().onActivityResult(requestCode, resultCode, data);
        return requestCode == FloatManager.REQUEST_CODE_OVERLAY
                || RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
