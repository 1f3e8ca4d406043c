package org.egret.launcher.king4399;

/**
 * One call between the game and JsProxy, in both directions: the game sends type, data and
 * callbackId; the answer carries the same type and callbackId, the result in data and err.
 */
public class JsCallParams {
    private String type;
    /**
     * Any JSON value the call needs: an object, a string, a number or null.
     */
    private Object data;
    private String callbackId;
    /**
     * Set when the call fails, e.g. an unknown type. Otherwise the result is in data.
     */
    private String err;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
