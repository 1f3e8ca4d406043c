/*
 * Bridges a game script running in the native runtime to Android services and the Ssjj SDK. regist
 * installs one handler for "runtime_asyncCall". The handler parses each request, finds by
 * reflection a public method named "jscall_" plus the request type, invokes it, and posts either
 * the return value or an error text back through "runtime_asyncCallBack" under the request's
 * callback id. Methods that start work finishing later (payment, sharing, SDK invoke) return at
 * once and deliver outcomes through jsCallbackInvoke, to callback ids the script supplied in a
 * cbData object. Every message back to the script is sent only while enabled is true. The
 * image-share buffer and the last dj product persist between calls.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareDialogListener;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

import yeer.share.ShareMgr;
import yeer.utils.DataCleanManager;

public class JsProxy { 

    /**
     * Activity that every Android and SDK call here runs against; jscall_switchAutoRotate also
     * requires it to be a MainActivity.
     */
    public Activity activity;
    /**
     * Runtime whose external interfaces carry requests in (see regist) and carry replies and
     * events out.
     */
    public EgretNativeAndroid launcher;

    //是否启用call js代理
    public boolean enabled = false;
    /**
     * Holds base64 image chunks between calls of jscall_yeer_shareIamgeBitmapAsync: "push"
     * appends, "reset" replaces and "show" reads without clearing.
     */
    StringBuilder _yeer_share_temp_string = new StringBuilder();
    /**
     * Written by jscall_fn_djOpenPay and read by jscall_fn_func_logPayFinish_last; stays null
     * until the first djOpenPay call.
     */
    SsjjFNProduct _lastSsjjFNProduct = null;
    /**
     * Only stores both references; nothing is registered until regist runs, and replies stay
     * blocked until enabled is set to true.
     */
    JsProxy(Activity activity,EgretNativeAndroid launcher) {
        this.activity = activity;
        this.launcher = launcher;

    }

    /**
     * 注册js call代理分发，需要在游戏初始化后调用
     */
    public void regist() {
        // getMethods returns public methods only (inherited ones included), so a jscall_ method
        // must be public to be reachable from the script.
        final Method[] methods = this.getClass().getMethods();
        final Map<String,Method> methodMap = new HashMap<>();
        // Keyed by bare name, so two public methods sharing a name would leave only the last one
        // seen; every jscall_ name in this class occurs once.
        for (int i = 0; i < methods.length; i++) {

            Method m = methods[i];
            methodMap.put(m.getName(),m);
        }

        // Captured so the anonymous handler can pass this instance as the target of the reflective
        // invocation.
        final JsProxy proxy = this;

        // Every script request arrives through this one interface; the request's type field picks
        // the Java method.
        this.launcher.setExternalInterface("runtime_asyncCall", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsparams) {
                // The type selects the method, data becomes its argument, and callbackId is echoed
                // back so the script can match the reply to its pending call.
                JsCallParams js_params = JSON.parseObject(jsparams, JsCallParams.class);
                String errMsg = "";
                // Example: type "toast" resolves to jscall_toast; a type with no such method
                // produces the "不存在方法" error and a null result.
                String methodName = "jscall_"+js_params.getType();
                Object result = null;
                Method method = methodMap.get(methodName);

                if (method != null) {
                    try {
                        // A zero-parameter method is called with no arguments, any other with the
                        // request's data as its single argument, so each jscall_ method takes
                        // either nothing or exactly one parameter.
                        result = (method.getParameterTypes().length == 0) ? method.invoke(proxy) : method.invoke(proxy, js_params.getData());
                    } catch (IllegalAccessException e) {
                        errMsg = "调用方法" + methodName + "错误:" + e.getMessage();
                        e.printStackTrace();

                    } catch (InvocationTargetException e) {
                        errMsg = "调用方法" + methodName + "错误:" + e.getMessage();

                        e.printStackTrace();
                    } catch (Exception e) {
                        errMsg = "调用方法" + methodName + "错误:" + e.getMessage();

                        e.printStackTrace();
                    }
                }else{
                    // Reported as an error reply rather than thrown, so an unknown type still
                    // settles the script's pending call.
                    errMsg = "不存在方法:"+methodName;
                }

                //回调到js runtime_asyncCallBack
                JsCallParams java_params = new JsCallParams();
                // The reply is built whether the call succeeded or failed; err is "" on success
                // and holds the message otherwise.
                java_params.setErr(errMsg);
                java_params.setData(result);
                java_params.setType(js_params.getType());
                java_params.setCallbackId(js_params.getCallbackId());
                // fastjson serialises the result as it stands: a Map or JSONArray becomes nested
                // JSON, a String a JSON string, a boolean true or false.
                String jsonString = JSON.toJSONString(java_params);
                Log.d("hd","runtime_asyncCallBack:"+jsonString);
                LogUtil.log("runtime_asyncCallBack:"+jsonString);

                // While enabled is false the reply is dropped, not queued.
                if(JsProxy.this.enabled)
                    JsProxy.this.launcher.callExternalInterface("runtime_asyncCallBack",jsonString);
                else{
                    Log.w("egret JsProxy", "要先启用enable 才能调用callExternalInterface");

                }
            }
        });

    }

    /**
     * Sends a later reply to a callback id the script registered in cbData, typically from an SDK
     * listener long after the originating jscall_ method returned; unlike the dispatcher's reply
     * it sets no type.
     */
    void jsCallbackInvoke(String cbid,Object data,String errMsg)
    {
        //回调到js runtime_asyncCallBack
        JsCallParams java_params = new JsCallParams();
        java_params.setErr(errMsg);
        java_params.setData(data);

        java_params.setCallbackId(cbid);
        String jsonString = JSON.toJSONString(java_params);

        if(JsProxy.this.enabled)
            JsProxy.this.launcher.callExternalInterface("runtime_asyncCallBack",jsonString);
        else
            Log.w("egret JsProxy", "要先启用enable 才能调用callExternalInterface");
    }

    /**
     * Replies to the id stored under key in cbData, or does nothing when the script did not supply
     * that key. Example: cbData {"onFail":2} with key "onFail" replies to id "2", since getString
     * converts the number to text.
     */
    public  void callJsCbdata(JSONObject cbData,String key,Object data,String errMsg)
    {
        if(cbData.containsKey(key)){
            jsCallbackInvoke(cbData.getString(key), data,errMsg);
        }
    }
    /**
     * 触发事件分发，派发一个类型为type的事件
     * @param type
     */
    void dispathEvent(String type)
    {
        dispathEvent(type,null);
    }

    /**
     * Pushes an unsolicited event through "runtime_dispathEvent" instead of the callback channel;
     * the one-argument form sends data as null.
     */
    void dispathEvent(String type,Object data)
    {

        Map<String,Object> event = new HashMap<String,Object>();
        event.put("data",data);
        event.put("type",type);

        // Example payload: {"type":"x","data":null}; fastjson may leave the null entry out of the
        // text.
        String jsonString = JSON.toJSONString(event);

        if(JsProxy.this.enabled)
            JsProxy.this.launcher.callExternalInterface("runtime_dispathEvent",jsonString);
        else
            Log.w("egret JsProxy", "要先启用enable 才能调用callExternalInterface");
    }

    //////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////
    ///////// 以下是所有的消息定义，入参是传递的数据，返回值为js回调的返回值
    ///////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////


    /**
     * 显示提示
     *  Object tParams = RuntimeProxy.js.call("toast",{"content":"sdgsgsdg","duration":5000}).get();
     * @param data
     */
    public boolean jscall_toast(JSONObject data)
    {
        // getIntValue yields 0 when duration is missing, which is the value of Toast.LENGTH_SHORT.
        Toast t = Toast.makeText(activity,data.getString("content"),data.getIntValue("duration"));
        t.show();
        return true;
    }


    /**
     * 获取安卓的系统信息
     */
    public Map jscall_getSystemInfo()
    {
        // Describes the device and which optional bridge features this build offers, so the script
        // can check before calling them.
        Map<String,Object> map = new HashMap<>();
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("phone_model", Build.MODEL);
        map.put("phone_brand", Build.BRAND);
        map.put("phone_product", Build.PRODUCT);
        map.put("apk_pkgname", jscall_getApkPkgName());

        // Version name and code are fixed constants here, not read from the installed package.
        map.put("apk_version_name", "2.1.0");
        map.put("apk_version_code", 2102041);

        // These capability flags are always true in this build.
        map.put("yeer_func_share", true);
        map.put("fn_special_api", true);
        map.put("isSurpportOpenWeb", true);
        map.put("isSurpportSwitchAutoRotate", true);



        return map;
    }

    /**
     * 获取包名
     */
    public String jscall_getApkPkgName()
    {
        // Stays "" when the lookup throws, so the script gets an empty string instead of an error.
        String packageName = "";
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo =packageManager.getPackageInfo(activity.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 设置横屏自适应关闭或开启
     * @param enable 是否启用自动旋屏
     */
    public String jscall_setAutoRotation(boolean enable)
    {
        // Does nothing when no listener has been installed; the reply is always "".
        if(Utils.curOrientoinListener != null)
            if(enable)
                Utils.curOrientoinListener.enable();
            else
                Utils.curOrientoinListener.disable();
        return "";
    }

    /**
     * 分享图片，对应js的yeer_shareIamgeBase64，data格式为
     * {data:'xxxxx'}
     */
	public String jscall_yeer_shareIamgeBase64(JSONObject data)
    {
        // When data is missing or null nothing is shared, yet the call still returns "" with no
        // error.
        if(data.containsKey("data") && (data.getString("data") != null))
        {
            String packageName = null,className = null;
            // packageName and className stay null unless supplied and are passed on as they are.
            if(data.containsKey("packageName"))
                packageName = data.getString("packageName");
            if(data.containsKey("className"))
                className = data.getString("className");

            ShareMgr.ins.showSystemShareImageBase64(data.getString("data"),
                data.getString("content"),data.getString("title"),
                data.getString("dialogTitle"),
                data.getString("imgEncode"), packageName, className
            );


        }
        return "";
    }

    /**
     * 分享图片时可以让游戏自行把图片分段传入，使用此接口
     * 分享需要state为show的时候才调用
     * 分段的调用格式为
     * RuntimeProxy.js.call("yeer_shareIamgeBitmapAsync",{"state":"push","data":"aaaaaaaaa"}).then(...).catch(..)
     * 设置基础值调用格式
     * RuntimeProxy.js.call("yeer_shareIamgeBitmapAsync",{"state":"reset","data":"bbbbbbb"}).then(...).catch(..)
     * 开始分享调用格式
     * RuntimeProxy.js.call("yeer_shareIamgeBitmapAsync",{"state":"show","imgEncode":"RGB_565",width:1280,height:720,"dialogTitle":"分享到..","content":"这是内容","title":"标题"}).then(...).catch(..)
     * 可以分段传递data数据。
     * 按照imgEncode取平台参数,转换目标图片的width*height个像素值，转换为Base64格式
     *   "RGB_565": 一个像素占用2个字节
     *   "RGBA_8888": 一个像素占用4个字节
     *   "RGB_888": 一个像素占用3个字节
     *   "A_8": 一个像素占用1个字节，只保留alpha通道
     *   "ARGB_8888": 一个像素占用4个字节
     */
    public String jscall_yeer_shareIamgeBitmapAsync(JSONObject data)
    {
        // state must be present; "push" appends data, "reset" restarts the buffer with data as its
        // first chunk, "show" shares the buffer, and any other value does nothing.
        String state = data.getString("state");
        if(state.equals("push"))
        {
            // Chunks join in arrival order, so the script must send them one after another; "abc"
            // then "def" leaves "abcdef".
            _yeer_share_temp_string.append(data.getString("data"));
        }else if(state.equals("show"))
        {

            String packageName = null,className = null;
            if(data.containsKey("packageName"))
                packageName = data.getString("packageName");
            if(data.containsKey("className"))
                className = data.getString("className");

            // The buffer must by now hold the whole encoded pixel data: RGB_565 at 1280x720 is
            // 1280*720*2 = 1,843,200 bytes, which base64 turns into 2,457,600 characters. It is
            // not cleared here, so the next image should start with "reset".
            ShareMgr.ins.showSystemShareImageBitmap(
                    _yeer_share_temp_string.toString(),
                    data.getIntValue("width"),
                    data.getIntValue("height"),
                    data.getString("imgEncode"),
                    data.getString("content"),
                    data.getString("title"),
                    data.getString("dialogTitle"),
                    packageName,
                    className
            );

        }else if(state.equals("reset"))
            _yeer_share_temp_string = new StringBuilder(data.getString("data"));
        return "";
    }
    /**
     * 分享图片，data格式为
     * {data:'xxxxx',imgEncode:'RGBA_8888',width:1280,height:720}
     * 按照imgEncode取平台参数,转换目标图片的width*height个像素值，转换为Base64格式
     *   "RGB_565": 一个像素占用2个字节
     *   "RGBA_8888": 一个像素占用4个字节
     *   "RGB_888": 一个像素占用3个字节
     *   "A_8": 一个像素占用1个字节，只保留alpha通道
     *   "ARGB_8888": 一个像素占用4个字节
     */
    public String jscall_yeer_shareIamgeBitmap(JSONObject data)
    {
        // Single-call form of the chunked share: the whole encoded pixel data arrives at once,
        // with width, height and imgEncode telling ShareMgr how to rebuild the image.
        if(data.containsKey("data") && (data.getString("data") != null))
        {
            String packageName = null,className = null;
            if(data.containsKey("packageName"))
                packageName = data.getString("packageName");
            if(data.containsKey("className"))
                className = data.getString("className");

            ShareMgr.ins.showSystemShareImageBitmap(
                    data.getString("data"),
                    data.getIntValue("width"),
                    data.getIntValue("height"),
                    data.getString("imgEncode"),
                    data.getString("content"),
                    data.getString("title"),
                    data.getString("dialogTitle"),packageName,className
                    );
        }
        return "";
    }

    /**
     * Text-only share; null is passed where image data would go.
     */
    public String jscall_yeer_shareText(JSONObject data)
    {
        String packageName = null,className = null;
        if(data.containsKey("packageName"))
            packageName = data.getString("packageName");
        if(data.containsKey("className"))
            className = data.getString("className");

        ShareMgr.ins.showSystemShare(null,data.getString("content"),
                data.getString("title"),
                data.getString("dialogTitle"),
                packageName, className
                );
        return "";
    }

    /**
     * Writes the encoded pixels to a file through ShareMgr and returns its absolute path, or ""
     * when ShareMgr produced no file.
     */
    public String jscall_yeer_saveBitmpToFile(JSONObject data)
    {
        String filename = data.getString("fileName");
        File file = ShareMgr.ins.saveBitmapStringToFile(data.getString("data"),
                data.getIntValue("width"),
                data.getIntValue("height"),
                data.getString("dirName"),
                filename,
                data.getString("picEncode"));
        // The key's presence alone suppresses the toasts, so dontToast:false silences them too.
        boolean dontToast = data.containsKey("dontToast");
        if(file != null)
        {
            if(!dontToast)
                Toast.makeText(activity,"保存到 "+file.getAbsolutePath(),Toast.LENGTH_LONG).show();


            return file.getAbsolutePath();

        }

        return "";
    }
    /**
     * Writes the file as jscall_yeer_saveBitmpToFile does, then adds it to the gallery; the path
     * is returned whether or not the gallery step succeeded, and "" only when no file was written.
     */
    public String jscall_yeer_saveImageFileToGallery(JSONObject data)
    {
        String filename = data.getString("fileName");
        File file = ShareMgr.ins.saveBitmapStringToFile(data.getString("data"),
                data.getIntValue("width"),
                data.getIntValue("height"),
                data.getString("dirName"),
                filename,
                data.getString("picEncode"));
        boolean dontToast = data.containsKey("dontToast");
        if(file != null)
        {
            if(ShareMgr.ins.saveImageFileToGallery(file,filename,data.getString("desc")))
            {
                if(!dontToast)
                    Toast.makeText(activity,"保存成到相册 "+filename,Toast.LENGTH_SHORT).show();

                // With deleteSrc true the source file is removed, yet its path is still returned,
                // so the script cannot expect that file to exist.
                if(data.containsKey("deleteSrc") && data.getBoolean("deleteSrc"))
                {
                    if(file.exists())
                        file.delete();
                }else{
                	if(!dontToast)
                		Toast.makeText(activity,"保存到 "+file.getAbsolutePath(),Toast.LENGTH_SHORT).show();
                }
                return file.getAbsolutePath();
                
            }else{
                if(!dontToast)
                    Toast.makeText(activity,"保存到 "+file.getAbsolutePath(),Toast.LENGTH_LONG).show();
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    public String jscall_deleteEgretGameCache()
    {
        // Empties the "games" folder under the app's internal files directory.
        File f = new File(activity.getFilesDir(), "/games/");
        DataCleanManager.deleteFilesByDirectory(f);
        return "";
    }

    public String jscall_deleteAppFileDir(String dirPath)
    {
        File base = activity.getFilesDir();
        // dirPath is resolved under the internal files directory and emptied only when the result
        // stays inside it.
        File f = new File(base, "/"+dirPath);
        if(isInsideDir(base, f))
            DataCleanManager.deleteFilesByDirectory(f);
        return "";
    }

    public String jscall_deleteAppCacheDir(String dirPath)
    {
        File base = activity.getCacheDir();
        File f = new File(base, "/"+dirPath);
        // Same containment rule as jscall_deleteAppFileDir, applied to the cache directory.
        if(isInsideDir(base, f))
            DataCleanManager.deleteFilesByDirectory(f);
        return "";
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison. With base
     * /data/x/files, dirPath "../shared" gives /data/x/shared and fails; dirPath "" gives the base
     * itself and passes, so the whole base is emptied. The appended separator stops a sibling such
     * as /data/x/files2 from matching.
     */
    private static boolean isInsideDir(File base, File target)
    {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so nothing is deleted.
            return false;
        }
    }

    /**
     * Only the exact string "on" enables; any other value, "ON" included, disables. Unlike
     * jscall_setAutoRotation, this sets a flag on the MainActivity's listener instead of calling
     * enable or disable.
     */
    public String jscall_switchAutoRotate(String ok)
    {
        if(ok.equals("on"))
            ((MainActivity)activity).orientoinListener.enabled = true;
        else
            ((MainActivity)activity).orientoinListener.enabled = false;
        return "";
    }

    public String jscall_openWeb(String url )
    {
        // If no app can handle the URI, startActivity throws and the dispatcher sends the error
        // text instead of a result.
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        return "";
    }


    /*以下为4399的接口*/
    public Map jscall_fn_getInfo()
    {
        // Bundles the values the single-value fn_ getters below return, together with capability
        // flags, into one reply.
        Map<String,Object> map = new HashMap<>();
        map.put("pid",FNInfo.getFNPid());
        map.put("rawPid",FNInfo.getRawFNPid());
        map.put("deviceId",FNInfo.getDeviceId(activity));
        map.put("deviceName",FNInfo.getDeviceName());
        map.put("deviceType",FNInfo.getDeviceType());
        map.put("channel",FNInfo.getFNChannel());
        map.put("gid",FNInfo.getFNGid());
        map.put("PTag",FNInfo.getFNPTag());
        map.put("rawPTag",FNInfo.getRawFNPTag());
        map.put("networkName",FNInfo.getNetworkName(activity));
        map.put("SYChannel",FNInfo.getSYChannel());
        map.put("isSurpportDjPay",FN.ins.isSurpportDjPay);
        map.put("yeer_func_share", true);
        map.put("isSurpportOpenWeb", true);
        map.put("isSurpportSwitchAutoRotate", true);

        return map;
    }

    public boolean jscall_setGameCfg(JSONObject obj)
    {
        // value keeps whatever JSON type it arrived as; the boolean result comes from GameCfg.ins.
        return GameCfg.ins.setFieldValue(obj.getString("key"),obj.get("value"));
    }
    public Object jscall_getGameCfg(String key)
    {
        return GameCfg.ins.getFieldValue(key);
    }

    public Object jscall_getGameCfgMap()
    {
       return GameCfg.ins.getFieldValueMap();
    }

    /**
     * Each fn_ getter from here on forwards one FNInfo value unchanged.
     */
    public String jscall_fn_getPid()
    {
        return FNInfo.getFNPid();
    }
    public String jscall_fn_getRawPid()
    {
        return FNInfo.getRawFNPid();
    }

    public String jscall_fn_getRawFNPTag()
    {
        return FNInfo.getRawFNPTag();
    }

    public String jscall_fn_getFNPTag()
    {
        return FNInfo.getFNPTag();
    }

    public String jscall_fn_getDeviceId()
    {
        return FNInfo.getDeviceId(activity);
    }
    public String jscall_fn_getDeviceName()
    {
        return FNInfo.getDeviceName();
    }

    public String jscall_fn_getDeviceType()
    {
        return FNInfo.getDeviceType();
    }
    public String jscall_fn_getFNChannel()
    {
        return FNInfo.getFNChannel();
    }
    public String jscall_fn_getSYChannel()
    {
        return FNInfo.getSYChannel();
    }

    public String jscall_fn_getNetworkName()
    {
        return FNInfo.getNetworkName(activity);
    }

    /**
     * The fn_log methods forward string fields of data to the SDK; a missing key is passed as
     * null.
     */
    public String jscall_fn_logSelectServer(JSONObject data)
    {
        SsjjFNSDK.getInstance().logSelectServer(data.getString("roleLevel"),data.getString("userName"),data.getString("serverId"));
        return "";
    }
    public String jscall_fn_logLoginFinish(JSONObject data)
    {
        SsjjFNSDK.getInstance().logLoginFinish(data.getString("uid"));
        return "";
    }
    public String jscall_fn_logCreateRole(JSONObject data)
    {
        SsjjFNSDK.getInstance().logCreateRole(data.getString("roleId"),data.getString("roleName"),data.getString("serverId"),data.getString("serverName"));
        return "";
    }
    public String jscall_fn_logEnterGame(JSONObject data)
    {
        SsjjFNSDK.getInstance().logEnterGame(data.getString("roleId"),data.getString("roleName"),data.getString("roleLevel"),data.getString("serverId"),data.getString("serverName"));
        return "";
    }
    public String jscall_fn_logRoleLevel(JSONObject data)
    {
        SsjjFNSDK.getInstance().logRoleLevel(data.getString("roleLevel"),data.getString("serverId"));
        return "";
    }
    /**
     * These account and exit calls hand off to FN.ins or the SDK singleton and return "" without
     * reporting any outcome to the script.
     */
    public String jscall_fn_showExitDialog()
    {
        FN.ins.showExitDialog(activity);
        return "";
    }
    public String jscall_fn_login()
    {
        SsjjFNSDK.getInstance().login(activity);
        return "";
    }
    public String jscall_quitGame()
    {
        FN.ins.destoySDKandExitGame(activity);
        return "";
    }
    public String jscall_fn_logout()
    {
        SsjjFNSDK.getInstance().logout(activity);
        return "";
    }
    public String jscall_fn_switchUser()
    {
        FN.ins.switchUser(activity);
        return "";
    }

    public boolean jscall_fn_isSurpportDjPay()
    {
        return FN.ins.isSurpportDjPay;
    }

    public boolean jscall_fn_isSurportFunc(String funcName)
    {
        return SsjjFNSDK.getInstance().isSurportFunc(funcName);
    }

    public Map jscall_fn_getSurportFuncMap()
    {
        // Maps each listed tag to whether the SDK reports it as supported; a tag repeated in the
        // list would keep a single entry.
        Map<String,Boolean> map = new HashMap<>();
        String[] consts = new String[]{
            SsjjFNTag.FUNC_showUserCenter,SsjjFNTag.FUNC_showGameCenter,
            SsjjFNTag.FUNC_showFloatBar,SsjjFNTag.FUNC_hideFloatBar,
            SsjjFNTag.FUNC_logout,SsjjFNTag.FUNC_switchUser,
            SsjjFNTag.FUNC_showBBS,SsjjFNTag.FUNC_showPlatformExitDialog,
            SsjjFNTag.API_ucShowVipPage,
            SsjjFNTag.API_qihooRegRealName,SsjjFNTag.API_qihooQueryAntiAddiction,SsjjFNTag.API_qihooShare,
            SsjjFNTag.API_momoFeedback,SsjjFNTag.API_momoGetUserInfo,SsjjFNTag.API_momoGetShareWithUiItent,SsjjFNTag.API_momoGetFriendList,
            SsjjFNTag.API_momoShareToFeed,SsjjFNTag.API_momoShowUserCenterLogo,SsjjFNTag.API_momoHideUserCenterLogo,SsjjFNTag.API_momoShareToFriend,SsjjFNTag.API_momoShowUserCenter,
            SsjjFNTag.API_gfanModifyUser,SsjjFNTag.API_gfanIsLoginGuest,
            SsjjFNTag.API_wxLogin,
            SsjjFNTag.API_yybShare,SsjjFNTag.API_yybShareWithPhoto,
            SsjjFNTag.API_cwNearbyUser
        };
        for(int i = 0; i < consts.length;i++)
        {
            map.put(consts[i],SsjjFNSDK.getInstance().isSurportFunc(consts[i]));
        }
        return map;
    }

    /**
     * 是否有切换用户或注销接口
     */
    public boolean jscall_fn_hasSwitchUserApi()
    {
        // True when either switchUser or logout is supported; logout is only checked when
        // switchUser is not.
        boolean ret = false;
        if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser))
        {
            ret = true;
        }else if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout))
        {
            ret = true;
        }
        return ret;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 充值发起
     * @param alldata 数据格式为JSONObject
     *                {
     *                     product:{},  => const product = {
     *                                        productId:"yj1002",
     *                                        uid:"",
     *                                        productName:"元宝拾万",
     *                                        productDesc:"元宝拾万",
     *                                        price:"1",
     *                                        productCount:"1",
     *                                        coinName:"元宝",
     *                                        callbackInfo:"",
     *                                        serverId:"1",
     *                                        roleName:"asdasd",
     *                                        roleId:"",
     *                                        level:"99"
     *                                     };
     *                    cbData:{
     *                              onSucceed:1,
     *                              onFailed:2,
     *                              onCancel:3
     *                          }
     *
     *
     *                }
     */
    public String jscall_fn_pay(JSONObject alldata)
    {
        // product and cbData must both be present; every product field is copied as a string
        // except rate, which becomes 0 when absent.
        JSONObject data = alldata.getJSONObject("product");
        final JSONObject cbData = alldata.getJSONObject("cbData");


        SsjjFNProduct info = new SsjjFNProduct();
        info.productId = data.getString("productId");
        info.uid = data.getString("uid");
        info.productName = data.getString("productName");
        info.productDesc = data.getString("productDesc");
        info.price = data.getString("price");
        info.productCount = data.getString("productCount");
        info.rate = data.getIntValue("rate");
        info.coinName = data.getString("coinName");
        info.callbackInfo = data.getString("callbackInfo");
        info.serverId = data.getString("serverId");
        info.roleName = data.getString("roleName");
        info.roleId = data.getString("roleId");
        info.level = data.getString("level");

        // Returns "" before the payment finishes; the outcome arrives later through this listener
        // and goes to the ids in cbData, not to this call's own callback id.
        SsjjFNSDK.getInstance().pay(activity, info, new SsjjFNPayListener() {

            // 订单完成
            @Override
            public void onSucceed() {
                LogUtil.log("订单成功");
                // Success sends null data and an empty err.
                if(cbData.containsKey("onSucceed")){
                    jsCallbackInvoke(cbData.getString("onSucceed"), null,"");
                }

            }

            // 订单下单过程的错误，error为错误的描述
            @Override
            public void onFailed(String error) {
                // The failure text travels in the data field with err left empty, so the script
                // reads the reason from data.
                callJsCbdata(cbData,"onFailed", error,"");



            }

            @Override
            public void onCancel() {
                // Cancellation sends null data; the script tells it apart only by which cbData id
                // is called.
                callJsCbdata(cbData,"onCancel", null,"");
            }
        });

        return "";
    }


    /**
     * Runs only when the SDK reports func_logPayFinish as supported; it sends the product kept by
     * the last jscall_fn_djOpenPay together with param_order_env, with no listener, so nothing
     * comes back to the script.
     */
    public String jscall_fn_func_logPayFinish_last(JSONObject alldata)
    {
        if(SsjjFNSDK.getInstance().isSurportFunc("func_logPayFinish")) {
            SsjjFNParams data = new SsjjFNParams();

            String orderEnv = alldata.getString("param_order_env");
            data.putObj("param_pay_productinfo", _lastSsjjFNProduct);
            data.put("param_order_env", orderEnv);

            SsjjFNSDK.getInstance().invoke(activity, "func_logPayFinish", data, null);

        }
        return "";
    }


    /**
     * 充值发起
     * @param alldata 数据格式为JSONObject
     *                {
     *                     product:{},  => const product = {
     *                                        productId:"yj1002",
     *                                        uid:"",
     *                                        productName:"元宝拾万",
     *                                        productDesc:"元宝拾万",
     *                                        price:"1",
     *                                        productCount:"1",
     *                                        coinName:"元宝",
     *                                        callbackInfo:"",
     *                                        serverId:"1",
     *                                        roleName:"asdasd",
     *                                        roleId:"",
     *                                        level:"99"
     *                                     };
     *                    cbData:{
     *                              onSuccess:1,
     *                              onFail:2
     *                          }
     *
     *
     *                }
     */
    public String jscall_fn_djOpenPay(JSONObject alldata)
    {
        JSONObject data = alldata.getJSONObject("product");
        final JSONObject cbData = alldata.getJSONObject("cbData");


        SsjjFNProduct info =new SsjjFNProduct();
        // Stored before the fields are filled; since it is the same object, the stored product
        // ends up with every field set below.
        _lastSsjjFNProduct = info;
        info.productId = data.getString("productId");
        info.uid = data.getString("uid");
        info.productName = data.getString("productName");
        info.productDesc = data.getString("productDesc");
        info.price = data.getString("price");
        info.productCount = data.getString("productCount");
        info.rate = data.getIntValue("rate");
        info.coinName = data.getString("coinName");
        info.callbackInfo = data.getString("callbackInfo");
        info.serverId = data.getString("serverId");
        info.roleName = data.getString("roleName");
        info.roleId = data.getString("roleId");
        info.level = data.getString("level");

        SsjjFNParams params = new SsjjFNParams();
        params.addObj("productInfo",info);
        // Success needs code 0 and non-null data, and then sends data converted to JSON to
        // onSuccess; any other outcome sends msg to onFail.
        SsjjFNSDK.getInstance().invoke(activity, "djPay", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if (code == 0 && data != null) {
                    callJsCbdata(cbData,"onSuccess", data.toJsonObject(),"");
                } else {
                    callJsCbdata(cbData,"onFail", msg,"");
                }
            }
        });

        return "";
    }

    public String jscall_fn_setOauthData(String oauthJson)
    {

        SsjjFNSDK.getInstance().setOauthData(activity, oauthJson);
        return "";
    }

    public JSONArray jscall_fn_getShareSurportList()
    {
        // Copies the list from FN.ins into a JSONArray for the reply.
        List<String> shares = FN.ins.getShareSurportList();
        JSONArray array = new JSONArray();
        for(String shareName:shares){
            array.add(shareName);
        }
        return array;
    }

    /**
     * 三方平台选择分享对话框分享
     */
    public String jscall_fn_shareTo(JSONObject data)
    {
        // Expects user, shareData and cbData objects plus shareType and shareTo strings.
        final JSONObject user = data.getJSONObject("user");
        JSONObject shareData = data.getJSONObject("shareData");
        final JSONObject cbData = data.getJSONObject("cbData");

        String shareType = data.getString("shareType");
        String shareTo = data.getString("shareTo");

        FNShareItem item= null;

        String imgePath = shareData.getString("imagePath");
        String imgBase64 = shareData.getString("imgBase64");
        // A base64 image takes precedence over imagePath: it is decoded, recompressed as JPEG at
        // quality 80 into a fixed file in the external cache directory, overwriting the previous
        // share's file, and that file's path replaces imagePath.
        if(imgBase64 != null)
        {
            byte[] input = Base64.decode(imgBase64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);

            String tempDir = activity.getExternalCacheDir().getAbsolutePath();
            File foder = new File(tempDir);
            if (!foder.exists()) {
                foder.mkdirs();
            }
            String filename = "__temp_share_img_.jpg";
            File myCaptureFile = new File(tempDir, filename);

            imgePath = myCaptureFile.getAbsolutePath();
            BufferedOutputStream bos = null;
            try {
                if (!myCaptureFile.exists()) {
                    myCaptureFile.createNewFile();
                }
                bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A write failure ends the call with the exception message as its result, err
                // empty, and nothing is shared.
                return e.getMessage();
            }

        }

        // Only link, img, txt and txt_img are accepted; link ignores the image path and txt
        // ignores both image fields.
        if(shareType.equals("link")) {
            item = FNShareFactory.createLink(shareData.getString("title"),
                    shareData.getString("desc"), shareData.getString("link"), shareData.getString("thumbPath"));
        }else if(shareType.equals("img")) {
            item = FNShareFactory.createImage(imgePath);
        }else if(shareType.equals("txt")) {
            item = FNShareFactory.createText(shareData.getString("text"));
        }else if(shareType.equals("txt_img")){
            item = FNShareFactory.createImageWithText(imgePath,shareData.getString("text"));
        }else{
            // Returned as the call's result, not as err.
            return "error share type";
        }

        // Player details from user are attached to every item, with fightmode added as an extra
        // key.
        item.uid = user.getString("uid");
        item.roleId = user.getString("roleId");
        item.roleName=user.getString("roleName");
        item.serverId= user.getString("serverId");
        item.shareScene = user.getString("shareScene");
        item.action = user.getString("action");
        item.add("fightmode",user.getString("fightmode"));


        // Runs on every share call, before the target list is read and the share starts.
        FN.ins.initShareSdk();

        List<String> shareListTrue = null;
        // "yeer_all" opens a chooser over every supported target and "yeer_list" one over the
        // names in shareList; any other value is taken as a single target and shared to directly,
        // with no chooser.
        if(shareTo.equals("yeer_all"))
        {
            shareListTrue = FN.ins.getShareSurportList();

        }else if(shareTo.equals("yeer_list")){
            shareListTrue = new ArrayList<String>();
            JSONArray shareList = data.getJSONArray("shareList");
            for(Object str:shareList)
            {
                shareListTrue.add((String) str);
            }
        }
        // Each outcome shows a toast and, if cbData holds a matching id, replies with the item as
        // JSON or null.
        FNShareListener shareListener = new FNShareListener() {
            @Override
            public void onSucceed(FNShareItem item) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                if(cbData.containsKey("onSucceed")){
                    jsCallbackInvoke(cbData.getString("onSucceed"), item==null?null:item.toJsonObject(),"");
                }
            }

            @Override
            public void onFail(FNShareItem item, String errMsg) {
                Toast.makeText(activity, "分享失败 " + errMsg, Toast.LENGTH_SHORT).show();
                if(cbData.containsKey("onFail")){
                    // The item, not errMsg, is sent to the script; errMsg only appears in the
                    // toast.
                    jsCallbackInvoke(cbData.getString("onFail"), item==null?null:item.toJsonObject(),"");
                }
            }

            @Override
            public void onCancel(FNShareItem item) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                if(cbData.containsKey("onCancel")){
                    jsCallbackInvoke(cbData.getString("onCancel"), item==null?null:item.toJsonObject(),"");
                }
            }
        };
        if(shareListTrue == null) {
            FNShare.getInstance().share(activity, shareTo, item, shareListener);
        }else{

            // Chooser events go to their own cbData ids, separate from the share outcome ids
            // above; they send no toast.
            FNShareDialogListener shareDialogListener = new FNShareDialogListener() {

                @Override
                public void onClickShareTo(String shareTo, FNShareItem item) {
                    if(cbData.containsKey("onShareDialogClick")){
                        jsCallbackInvoke(cbData.getString("onShareDialogClick"), item==null?null:item.toJsonObject(),"");
                    }
                }

                @Override
                public void onCancel(FNShareItem item) {
                    if(cbData.containsKey("onShareDialogCancel")){
                        jsCallbackInvoke(cbData.getString("onShareDialogCancel"), item==null?null:item.toJsonObject(),"");
                    }
                }

                @Override
                public void onShowSucc(FNShareItem item) {
                    if(cbData.containsKey("onShareDialogShow")){
                        jsCallbackInvoke(cbData.getString("onShareDialogShow"), item==null?null:item.toJsonObject(),"");
                    }
                }

                @Override
                public void onShowFail(FNShareItem item, String msg) {
                    if(cbData.containsKey("onShareDialogFail")){
                        jsCallbackInvoke(cbData.getString("onShareDialogFail"), item==null?null:item.toJsonObject(),"");
                    }
                }
            };

            FNShare.getInstance().share(activity, shareListTrue, item, shareDialogListener, shareListener);
        }
        return "";
    }
    /**
     * The intent carries only a data URI and no explicit action; true means startActivity returned
     * without throwing.
     */
    public boolean jscall_startActivity(JSONObject data)
    {
        boolean started = false;

        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(data.getString("url")));

            // getBooleanValue is false when the key is missing, so the flag is only added when
            // asked for.
            if(data.getBooleanValue("stayInOtherApp"))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
            started = true;
        }catch(Exception e)
        {
            // Failures show a toast and return false instead of reporting an error.
            Toast.makeText(activity,"跳转失败",Toast.LENGTH_SHORT).show();
        }
        return started;

    }

    /**
     * Generic pass-through to the SDK: params is serialised to JSON and reparsed into
     * SsjjFNParams, method names the SDK call, and the later reply to onCallback has the shape
     * {code,msg,data}.
     */
    public boolean jscall_fn_invoke(JSONObject data)
    {
        JSONObject paramsdata = data.getJSONObject("params");
        String method = data.getString("method");
        final JSONObject cbData = data.getJSONObject("cbData");
        // Optional; only its key names are used, never its values.
        final JSONObject getKeys = data.getJSONObject("getKeys");

        SsjjFNParams params = new SsjjFNParams();
        params.parse(JSON.toJSONString(paramsdata));
        SsjjFNSDK.getInstance().invoke(activity, method, params, new SsjjFNListener() {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // Without an onCallback id the SDK result is discarded.
                if(cbData.containsKey("onCallback")){
                    Map<String,Object> map = new Hashtable<String, Object>();
                    map.put("code",code);
                    map.put("msg",msg);

                    if(data != null)
                    {
                        // Without getKeys the full data object is sent; with it only the listed
                        // keys are copied. Example: getKeys {"uid":1} while data holds uid and
                        // token sends {"uid":...}.
                        if(getKeys == null)
                        {
                            map.put("data",data.toJsonObject());
                        }
                        else {
                            Map<String, Object> setdata = new Hashtable<>();
                            Iterator<String> it = getKeys.keySet().iterator();
                            while (it.hasNext()) {
                                String k = it.next();

                                setdata.put(k, data.get(k));

                            }

                            map.put("data", setdata);
                        }
                    }
                    jsCallbackInvoke(cbData.getString("onCallback"), map,"");
                }
            }
        });
        // true only means the request was handed to the SDK, not that it succeeded.
        return true;
    }

    public boolean jscall_fn_showFloatBar()
    {
        // Each display call here first checks SDK support and skips silently when unsupported;
        // true is returned either way.
        boolean isSupport = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showFloatBar);
        if (isSupport)
        {

            SsjjFNSDK.getInstance().showFloatBar(activity);

        }
        return true;
    }

    public boolean jscall_fn_hideFloatBar()
    {
        if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_hideFloatBar))
        {
            SsjjFNSDK.getInstance().hideFloatBar(activity);
        }
        return true;
    }

    public boolean jscall_fn_showBBS()
    {
        if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showBBS))
        {
            SsjjFNSDK.getInstance().showBBS(activity);
        }
        return true;
    }
    public boolean jscall_fn_showGameCenter()
    {
        if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showGameCenter))
        {
            SsjjFNSDK.getInstance().showGameCenter(activity);

        }
        return true;
    }
    public boolean jscall_fn_showUserCenter()
    {
        if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showUserCenter))
        {
            SsjjFNSDK.getInstance().showUserCenter(activity);
        }
        return true;
    }

    public String jscall_bugly_putUserData(JSONObject obj)
    {
        // Attaches one key/value pair to crash reports.
        CrashReport.putUserData(activity,obj.getString("key"),obj.getString("value"));
        return "";
    }

    public String jscall_bugly_setUserData(JSONObject obj)
    {
        // Every top-level key of obj is stored, with its value converted to a string.
        Set<String> keys = obj.keySet();

        for (String key: keys) {
            CrashReport.putUserData(activity,key,obj.getString(key));
        }

        return "";
    }

    public String jscall_bugly_setUserSceneTag(float sceneId)
    {
        // The cast truncates toward zero, so 3.9 becomes tag 3.
        CrashReport.setUserSceneTag(activity,(int)sceneId);
        return "";
    }

    public String jscall_bugly_setUserId(String userid)
    {
        CrashReport.setUserId(userid);
        return "";
    }

    /**
     * Same steps and reply shape as jscall_fn_invoke, but the call goes through SsjjFNSpecial
     * instead of SsjjFNSDK.
     */
    public boolean jscall_fn_special_invoke(JSONObject data)
    {
       
        JSONObject paramsdata = data.getJSONObject("params");
        String method = data.getString("method");
        final JSONObject cbData = data.getJSONObject("cbData");
        final JSONObject getKeys = data.getJSONObject("getKeys");

        SsjjFNParams params = new SsjjFNParams();
        params.parse(JSON.toJSONString(paramsdata));
        Log.w("test", "jscall_fn_special_invoke:"+method);
        SsjjFNSpecial.getInstance().invoke(activity, method, params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                Log.w("test","jscall_fn_special_invoke1");
                if(cbData.containsKey("onCallback")){
                    Map<String,Object> map = new Hashtable<String, Object>();
                    map.put("code",code);
                    map.put("msg",msg);

                    if(data != null)
                    {
                        if(getKeys == null)
                        {
                            map.put("data",data.toJsonObject());
                        }
                        else {
                            Map<String, Object> setdata = new Hashtable<>();
                            Iterator<String> it = getKeys.keySet().iterator();
                            while (it.hasNext()) {
                                String k = it.next();

                                setdata.put(k, data.get(k));

                            }

                            map.put("data", setdata);
                        }
                    }
                    Log.w("test","jscall_fn_special_invoke2");
                    jsCallbackInvoke(cbData.getString("onCallback"), map,"");
                }
            }
        });

        return true;
    }
    
    public boolean jscall_fn_special_getSenselessAccount(JSONObject data)
    {
        final JSONObject cbData = data.getJSONObject("cbData");
        // Called with no params; when the SDK returns data, the reply's data holds only uid and
        // username.
        SsjjFNSpecial.getInstance().invoke(activity, "4399_getSenselessAccount", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(data != null) {
                	Log.w("test","jscall_fn_special_getSenselessAccount:uid="+data.get("uid"));
                	Log.w("test","jscall_fn_special_getSenselessAccount:username="+data.get("username"));
                	Log.w("test","jscall_fn_special_getSenselessAccount:jsondata="+data.toJsonObject().toString());
                }
                if(cbData.containsKey("onCallback")){
                    Map<String,Object> map = new Hashtable<String, Object>();
                    map.put("code",code);
                    map.put("msg",msg);
                	
                    if(data != null)
                    {
                    	Map<String,Object> setmap = new Hashtable<String, Object>();
                    	setmap.put("uid",data.get("uid"));
                    	setmap.put("username",data.get("username"));
                    	map.put("data",setmap);
                    }
                    jsCallbackInvoke(cbData.getString("onCallback"), map,"");
                }
                
            }
        });
                
                
        return true;
    }
    /**
     * Asks SsjjFNSpecial, whereas jscall_fn_isSurportFunc asks SsjjFNSDK.
     */
    public boolean jscall_fn_special_isSurportApi(String funcName)
    {
        return SsjjFNSpecial.getInstance().isSurportApi(funcName);
    }




}
