/*
 * Decides whether a user may make a payment of a given amount and reports the outcome through the
 * listener: code 0 with an empty message allows it, and code 1 with a message blocks it. A local
 * check against FNConfigKeKe.limitMoney runs first. Only if that passes is a signed HTTP request
 * sent, and the server's reply decides.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

import org.json.JSONObject;

public class Utils {
    private static final String URL_CHECK_PAY_LIMIT = SsjjFNUtility.dd("aHR0cDovL2ZuYXBpLjQzOTlzeS5jb20vc2RrL2FwaS9jaGVja19yZWNoYXJnZS5waHA=");
    private static final String SIGN_KEY = SsjjFNUtility.dd("MjPbA7JqHnO3Wsw5ULQ0KmMxHpLiKtZaBgHoSUJgVCU=");

    static void checkPayLimit(Activity context, final String uid, int money, final String limitTip, final SsjjFNListener listener) {
        // For example, with limitMoney 500 and money 600 the value is -100, so the payment is
        // blocked with no request; with money 200 the value 300 is sent as the limit parameter.
        final int limit = FNConfigKeKe.limitMoney - money;
        if (limit < 0) {
            listener.onCallback(1, limitTip, null);
            return;
        }

        FNHttp.create().url(URL_CHECK_PAY_LIMIT).beforeRequestAsync(new FNHttpBeforeRequestListener() {
            @Override
            public void beforeRequest(FNHttpRequest request) {
                String time = "" + System.currentTimeMillis() / 1000;
                // The server input is gameId, platformId, time and uid, followed by SIGN_KEY, in
                // that order. Only the md5 hash is sent, never SIGN_KEY itself.
                String sign = SsjjFNUtility.md5(FNConfigKeKe.fn_gameId + FNConfigKeKe.fn_platformId + time + uid + SIGN_KEY);
                request.addParam("platformId", FNConfigKeKe.fn_platformId)
                        .addParam("gameId", FNConfigKeKe.fn_gameId)
                        .addParam("time", time)
                        .addParam("uid", uid)
                        .addParam("sign", sign)
                        .addParam("limit", "" + limit);
            }
        }).onResponse(new FNHttpOnResponseListener() {
            @Override
            public void onResponse(FNHttpResponse response) {
                try {
                    if (response.isSucc()) {
                        JSONObject jobj = new JSONObject(response.data);
                        if (jobj.has("data")) {
                            // Only a result of 1 means limited; any other integer allows the
                            // payment.
                            boolean limited = jobj.getJSONObject("data").getInt("result") == 1;
                            if (limited) {//被限制了
                                listener.onCallback(1, limitTip, null);
                            } else {
                                listener.onCallback(0, "", null);
                            }
                        } else {
                            // A reply without data, a failed request and any parsing exception all
                            // return code 1, so every failure blocks the payment.
                            listener.onCallback(1, "请求数据异常", null);
                        }
                    } else {
                        listener.onCallback(1, "网络请求失败", null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onCallback(1, "请求数据异常", null);
                }
            }
        }).exec(context);
    }
}
