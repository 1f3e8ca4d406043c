/*
 * Exposes three QR-code payment calls to the web page: close, create order and result. Each call
 * logs the raw JSON, parses syOrderId and ext (and state for the result), passes them with the raw
 * JSON to the registered QrCodePayListener, and then answers the page through its callback.
 * Success is answered with code 1 and "succ". Any Throwable, including a missing JSON key, is
 * answered with code -1 and the exception text. Both the listener and the callback are optional
 * and are skipped when null.
 */
package com.lanvelor.common.fn.web.qrcode;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fn.web.log.WebLogger;

import org.json.JSONObject;

/**
 * 二维码支付插件
 */

public class FuncQrCodePay extends FNJSLib.CustomFuncWrapper {

    /**
     * One listener is shared by all three calls; when it is null, the payload is still parsed and
     * the page still gets its reply.
     */
    private QrCodePayListener mFuncQrCodePayListener;

    public void qrcodePayClose(String paramJson, FNJSLib.JsCallback paramJsCallback) {

        try {
            WebLogger.log("qrcodePayClose paramJson: " + paramJson);
            WebLogManager.getInstance().logEvent(WebLogManager.Event.SY_QRCODE_PAY, WebLogManager.EventName.QRC_CLOSE, "paramJson：" + paramJson);

            // 从json字符串中获取各参数数据
            JSONObject tParam = new JSONObject(paramJson);
            // getString throws if a key is absent, so a payload without syOrderId or ext ends in
            // the catch block and the page gets -1 instead of 1.
            String tSyOrderId = tParam.getString("syOrderId");
            String tExt = tParam.getString("ext");

            if (mFuncQrCodePayListener != null) {
                // The listener runs before the page is answered, so an exception thrown inside it
                // also turns the reply into -1.
                mFuncQrCodePayListener.onClose(tSyOrderId, tExt, paramJson);
            }

            // 回调给前端
            if (paramJsCallback != null) {
                paramJsCallback.callback(1, "succ", "");
            }

        } catch (Throwable e) {
            e.printStackTrace();

            // 回调给前端
            if (paramJsCallback != null) {
                paramJsCallback.callback(-1, e.toString(), "");
            }
        }

    }

    public void qrcodePayCreateOrder(String paramJson, FNJSLib.JsCallback paramJsCallback) {

        try {
            WebLogger.log("qrcodePayCreateOrder paramJson: " + paramJson);
            WebLogManager.getInstance().logEvent(WebLogManager.Event.SY_QRCODE_PAY, WebLogManager.EventName.QRC_CREATE_ORDER, "paramJson：" + paramJson);

            // 从json字符串中获取各参数数据
            JSONObject tParam = new JSONObject(paramJson);
            // The same keys are required here as for close; the listener is told only after both
            // have parsed.
            String tSyOrderId = tParam.getString("syOrderId");
            String tExt = tParam.getString("ext");

            if (mFuncQrCodePayListener != null) {
                mFuncQrCodePayListener.onCreateOrder(tSyOrderId, tExt, paramJson);
            }

            // 回调给前端
            if (paramJsCallback != null) {
                paramJsCallback.callback(1, "succ", "");
            }

        } catch (Throwable e) {
            e.printStackTrace();

            // 回调给前端
            if (paramJsCallback != null) {
                paramJsCallback.callback(-1, e.toString(), "");
            }
        }

    }

    public void qrcodePayResult(String paramJson, FNJSLib.JsCallback paramJsCallback) {

        try {
            WebLogger.log("qrcodePayResult paramJson: " + paramJson);
            WebLogManager.getInstance().logEvent(WebLogManager.Event.SY_QRCODE_PAY, WebLogManager.EventName.QRC_PAY_RESULT, "paramJson：" + paramJson);

            // 从json字符串中获取各参数数据
            JSONObject tParam = new JSONObject(paramJson);
            String tSyOrderId = tParam.getString("syOrderId");
            String tExt = tParam.getString("ext");
            // state is read with getInt, so it must be present and convertible to an int, or the
            // whole call is answered with -1.
            int tState = tParam.getInt("state");

            if (mFuncQrCodePayListener != null) {
                mFuncQrCodePayListener.onPayResult(tState, tSyOrderId, tExt, paramJson);
            }

            // 回调给前端
            if (paramJsCallback != null) {
                paramJsCallback.callback(1, "succ", "");
            }

        } catch (Throwable e) {
            e.printStackTrace();

            // 回调给前端
            if (paramJsCallback != null) {
                paramJsCallback.callback(-1, e.toString(), "");
            }
        }

    }

    /**
     * Replaces any earlier listener; passing null turns the notifications off.
     */
    public void setFuncQrCodePayListener(QrCodePayListener listener) {
        mFuncQrCodePayListener = listener;
    }

    // Web端调用这个接口
    public interface QrCodePayListener {
        /**
         * state is the integer from the payload, passed through unchanged; json is the full
         * original string.
         */
        void onPayResult(int state, String syOrderId, String ext, String json);    // 支付结果
        void onCreateOrder(String syOrderId, String ext, String json);    // 生成订单信息
        void onClose(String syOrderId, String ext, String json);    // 窗口关闭事件
    }
}
