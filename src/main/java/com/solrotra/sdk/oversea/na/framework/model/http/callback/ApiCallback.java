package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

/**
 * Answers of one request, all on the main thread: onStart, then onSuccess or onFailure.
 */
public interface ApiCallback {

    void onStart();

    /**
     * The server answered; statusCode is the HTTP status and responseData the body, whose own
     * code tells whether the server accepted the request.
     */
    void onSuccess(int statusCode, ResponseData responseData);

    /**
     * No answer could be had or read.
     */
    void onFailure(Throwable throwable);
}
