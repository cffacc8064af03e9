/*
 * Holds the server's code, message and data string; parse reads them from a response body, and
 * toString writes them back as JSON.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer: {"code": 200, "msg": "...", "data": "..."}.
 */
public class ResponseData {

    private final int code;
    private final String msg;
    private final String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static ResponseData parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // A missing or non-numeric code throws JSONException, while a msg or data that is absent
        // falls back to "".
        return new ResponseData(json.getInt("code"), json.optString("msg"), json.optString("data"));
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        try {
            // put with a null value removes the key, so a null msg or data is simply left out of
            // the JSON.
            return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
        } catch (JSONException e) {
            return "code=" + code + ", msg=" + msg;
        }
    }
}
