/*
 * build turns each action into the map from ReportParams, plus an optional JSON "ext" string. That
 * map is either queued in pending or sent at once. flush drains the queue and sends each entry in
 * order. Every send is its own POST to ACTION_REPORT whose outcome is only logged, so a failed
 * report is not queued again. pending is the only shared state, and track and flush touch it only
 * while holding its lock.
 */
package com.solrotra.sdk.oversea.na.track;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.collect.params.ReportParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports user actions to the server. track queues an action until the next flush;
 * trackImmediate sends it at once.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    /**
     * Keeps the order of track calls. It grows until the next flush.
     */
    private final List<HashMap<String, String>> pending = new ArrayList<>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String action, Map params) {
        synchronized (pending) {
            pending.add(build(action, params));
        }
    }

    public void trackImmediate(String action, Map params) {
        send(build(action, params));
    }

    /**
     * Sends every queued action.
     */
    public void flush() {
        List<HashMap<String, String>> actions;
        synchronized (pending) {
            // Copying and clearing under the lock lets sending happen outside it. Actions tracked
            // during the sends wait for the next flush.
            actions = new ArrayList<>(pending);
            pending.clear();
        }
        for (HashMap<String, String> action : actions) {
            send(action);
        }
    }

    private static HashMap<String, String> build(String action, Map params) {
        HashMap<String, String> map = ReportParams.buildActionParams(action);
        if (params != null) {
            // The params map becomes a single JSON string. For example, PayAnalyzer's order_id,
            // money, currency and result become one object under "ext". Null params, as in the
            // login report, add no ext key.
            map.put("ext", new JSONObject(params).toString());
        }
        return map;
    }

    private static void send(final HashMap<String, String> params) {
        HttpClient.getInstance().post(ApiUrls.ACTION_REPORT, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // Logs the server's own code next to the action name. The action is not retried
                // whatever that code is.
                LogUtils.d("report action " + params.get("action") + " -> " + responseData.getCode());
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("report action " + params.get("action") + " failed -> " + throwable);
            }
        });
    }
}
