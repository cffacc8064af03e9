package com.solrotra.sdk.oversea.na.module.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.SdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

/**
 * Reads the account out of a login or bind answer, whose data is the encoded account JSON.
 */
public class AccountInfoParser {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * 1 when the signed-in account is bound to the platform last given to saveSource, 0 for an
     * account without that bind, such as a guest.
     */
    public static int SOURCE_FLAG = 0;

    /**
     * The account of a 200 answer, or null when the answer is refused or holds no account.
     */
    public static AccountInfo parse(ResponseData responseData) {
        if (responseData == null || responseData.getCode() != 200) {
            return null;
        }
        try {
            AccountInfo account = new Gson().fromJson(SDKUtils.decodeSpecial(responseData.getData()), AccountInfo.class);
            if (account == null || TextUtils.isEmpty(account.getAccess_token()) || account.getUserDetail() == null) {
                return null;
            }
            return account;
        } catch (JsonSyntaxException e) {
            LogUtils.d("parse account failed -> " + e);
            return null;
        }
    }

    /**
     * Records whether the signed-in account came from the platform of that account type.
     */
    public static void saveSource(String accountType) {
        AccountInfo account = SdkCore.getInstance().getAccountInfo();
        boolean bound = account != null && GOOGLE_ACCOUNT_TYPE.equals(accountType)
                && account.getUserDetail().getBind_info().isGoogle_play();
        SOURCE_FLAG = bound ? 1 : 0;
    }
}
