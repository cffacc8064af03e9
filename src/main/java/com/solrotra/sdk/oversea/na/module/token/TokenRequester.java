package com.solrotra.sdk.oversea.na.module.token;

import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.module.collect.params.ReportParams;

/**
 * Asks the server for a one-time request token; the token is the answer's data.
 */
public class TokenRequester {

    public static void requestToken(ApiCallback callback) {
        HttpClient.getInstance().post(ApiUrls.TOKEN, ReportParams.buildTokenParams(), callback);
    }
}
