/*
 * Resolves the three ids cid, aid and oid for an ad id and hands them to a callback as a
 * CaoInfoEntry. getCaoInfo tries the SharedPreferences cache first. If nothing is cached, it
 * returns an empty entry when channel is 1 or adid is empty or "0". Otherwise it makes an async
 * GET request signed with an MD5 value. A response that parses successfully is cached raw, so
 * later calls are answered from the cache by the same parser.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

import org.json.JSONObject;

public class CaoInfoHelper {

    private static String PREFER_FILE = "fn_oppo_cao_info";
    private static String KEY_YD_CAO_INFO = "key_yd_cao_info";


    /** 获取CAO信息 */
    public void getCaoInfo(final Context context,
                                  String adid,
                                  final int channel,
                                  final CaoInfoCallBack callBack) {


        LogUtil.i("获取的adid:" + adid + "  channel:" + channel);
        /* 1、如果有sp缓存直接返回*/
        final CaoInfoEntry caoInfoEntry = new CaoInfoEntry();
        // The "" default makes parseCaoInfo return false when nothing is cached. The cache is
        // checked before the channel, so a cached entry is returned even for channel 1.
        if(caoInfoEntry.parseCaoInfo(getCaoInfoSP(context, ""))){
            LogUtil.i("== get cao info from sp cache ==");
            callBack.callBack(caoInfoEntry);
            return;
        }
        /*2、判断渠道如果是自然用户（1）直接回调，不需要获取cao*/
        if(1 == channel){
            LogUtil.i("1是自然用户，直接返回，不请求源点cao接口");
            // The entry here has caoIsValid false and null ids, so callers must check caoIsValid
            // before reading them.
            callBack.callBack(caoInfoEntry);
            return;
        }
        /* 3、如果adid是空，或者adid==0回调*/
        if(TextUtils.isEmpty(adid) || adid.equals("0")){
            LogUtil.i("== oppo adid is empty ==" + adid);
            callBack.callBack(caoInfoEntry);
            return;
        }
        /* 4、做网络请求*/
        FNHttp.create()
                .url("https://service.example/api/oppo/channelinfo")
                .method("GET")
                .addParam("adid", adid)
                .addParam("sign", getSign(adid))
                .afterRequestAsync(new FNHttpAfterRequestListener() {
                    @Override
                    public FNHttpResponse afterRequest(FNHttpResponse httpResponse) {
                        LogUtil.i("== yd call back cao info : " + httpResponse.data);
                        // The callback runs whether or not parsing succeeds. Only a body with code
                        // 0 and all three data fields is cached.
                        if(caoInfoEntry.parseCaoInfo(httpResponse.data)){
                            saveCaoInfoSP(context, httpResponse.data);
                        }
                        callBack.callBack(caoInfoEntry);
                        return httpResponse;
                    }
                })
                .exec(context);
    }

    private String getSign(String adid) {
        // The sign is the MD5 of adid followed by a fixed suffix, sent beside adid.
        String sign = adid + "SIGN_SALT_PLACEHOLDER";
        return SsjjFNUtility.md5(sign);
    }

    class CaoInfoEntry {
        String cid;
        String aid;
        String oid;
        /**
         * Only a successful parse sets this to true, and nothing sets it back to false.
         */
        boolean caoIsValid = false;

        boolean parseCaoInfo(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getInt, getJSONObject and getString throw on a missing key, and the catch
                    // swallows it. For {"code":0,"data":{"cid":"a"}}, cid is set, aid throws, and
                    // the method returns false.
                    int code = jsonObject.getInt("code");
                    if (0 == code) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        cid = dataObj.getString("cid");
                        aid = dataObj.getString("aid");
                        oid = dataObj.getString("oid");
                        caoIsValid = true;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            return caoIsValid;
        }
    }

    interface CaoInfoCallBack {
        void callBack(CaoInfoEntry entry);
    }

    /** 读取缓存的cao信息 */
    public static String getCaoInfoSP(Context context, String defaultVal) {
        SharedPreferences sp = context.getSharedPreferences(PREFER_FILE,
                Activity.MODE_PRIVATE);
        return sp.getString(KEY_YD_CAO_INFO, defaultVal);
    }

    /** 缓存cao信息 */
    public static boolean saveCaoInfoSP(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFER_FILE,
                Activity.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return sp.edit().putString(KEY_YD_CAO_INFO, value).commit();
    }
}
