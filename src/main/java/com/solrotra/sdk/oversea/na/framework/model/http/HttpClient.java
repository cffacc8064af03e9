/*
 * Sends form-encoded POSTs for the SDK's API through one shared instance and its cached thread
 * pool. post queues onStart on the main thread, then on a worker thread resolves the endpoint
 * against the API host, writes the encoded form, reads the body only on a 2xx status and parses it
 * into ResponseData. The parsed result goes back to the main thread as onSuccess. Any exception
 * along the way, including a non-2xx status or a body that cannot be parsed, goes back as
 * onFailure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the SDK's API server, off the UI thread, answered on the main thread.
 */
public class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    private static final HttpClient INSTANCE = new HttpClient();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * @param url    an endpoint of ApiUrls
     * @param params the form fields; null sends none
     */
    public void post(final String url, final Map<String, String> params, final ApiCallback callback) {
        // onStart goes through the handler even when post is called on the main thread; it is
        // queued before the worker can post its result, so the looper always runs it first.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.resolve(url)).openConnection();
                    final int status;
                    final String body;
                    try {
                        connection.setConnectTimeout(TIMEOUT_MS);
                        connection.setReadTimeout(TIMEOUT_MS);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream os = connection.getOutputStream()) {
                            os.write(encodeForm(params).getBytes(StandardCharsets.UTF_8));
                        }
                        status = connection.getResponseCode();
                        // Integer division groups statuses by hundreds: 204 gives 2 and passes,
                        // while 302 gives 3 and becomes a failure before the body is read.
                        if (status / 100 != 2) {
                            throw new IOException("HTTP " + status + " from " + url);
                        }
                        body = new String(FileUtils.readStream2Bytes(connection.getInputStream()), StandardCharsets.UTF_8);
                    } finally {
                        // The finally block releases the connection after a timeout or an error
                        // status as well; parsing waits until the body is already a string.
                        connection.disconnect();
                    }
                    // A body that is not JSON, or that has no integer code, throws JSONException
                    // here and reaches onFailure rather than onSuccess.
                    final ResponseData data = ResponseData.parse(body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(status, data);
                        }
                    });
                } catch (final Exception e) {
                    LogUtils.d("request " + url + " failed -> " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Joins the fields as key=value pairs separated by '&', with each side URL-encoded in UTF-8
     * and a null value sent as empty. For example, {"a b": null, "c": "x&y"} gives "a+b=&c=x%26y",
     * in the map's iteration order. Null params give an empty body.
     */
    static String encodeForm(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
