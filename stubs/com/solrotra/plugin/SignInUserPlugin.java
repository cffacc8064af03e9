package com.solrotra.plugin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a sign-in service's USER plugin (the services are not part of this project):
 * the player picks one of the device's accounts of the service's type, and the plugin answers
 * 2001 with that account's sign-in data (also as cch_login_data, for channel-only login),
 * 2003 when the pick is cancelled, 2002 when the device has no such account.
 */
public abstract class SignInUserPlugin extends RSAbsUser {

    private final String accountType;

    protected SignInUserPlugin(String accountType) {
        this.accountType = accountType;
    }

    /**
     * The sign-in data of the picked account, as the service would give it.
     */
    protected abstract JSONObject signInData(String accountName) throws JSONException;

    @Override
    public void login(Activity activity, String accessToken, final RastarCallback callback) {
        final Account[] accounts = AccountManager.get(activity).getAccountsByType(accountType);
        if (accounts.length == 0) {
            callback.onResult(new RastarResult(2002, null, "no " + accountType + " account on this device"));
            return;
        }
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject data = signInData(accounts[which].name);
                            data.put("cch_login_data", accountType + ":" + accounts[which].name);
                            callback.onResult(new RastarResult(2001, data.toString(), "sign-in success"));
                        } catch (JSONException e) {
                            callback.onResult(new RastarResult(2002, null, e.toString()));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onResult(new RastarResult(2003, null, "sign-in cancelled"));
                    }
                })
                .show();
    }

    @Override
    public void logout(RastarCallback callback) {
        callback.onResult(new RastarResult(2010, null, "signed out"));
    }

    @Override
    public void switchAccount(Activity activity, String accessToken, RastarCallback callback) {
        login(activity, accessToken, callback);
    }
}
