package com.solrotra.sdk.oversea.na.api;

/**
 * One SDK answer: a result code (1001 init, 2001 login, 5002 pay failed, ...), its data and a
 * message.
 */
public class RastarResult {

    public final int code;
    public final String data;
    public final String msg;

    public RastarResult(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "RastarResult{code=" + code + ", data=" + data + ", msg=" + msg + "}";
    }
}
