/*
 * End-to-end checks of JsProxy. Each test starts MainActivity against a ConfigServer serving the
 * plain config, then plays the game's side: it sends runtime_asyncCall messages to the engine and
 * reads the runtime_asyncCallBack answers the engine recorded. Calls that answer later, such as
 * pay, invoke and share, answer under callback ids named in their cbData rather than under the
 * call's own id, so those are looked up with answer directly. The SDK's calls list shows what
 * reached the SDK; Robolectric shadows show toasts, dialogs and started activities.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.tencent.bugly.crashreport.CrashReport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import yeer.share.ShareMgrTest;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsProxyTest {
    ConfigServer server;
    MainActivity activity;
    EgretNativeAndroid engine;
    List<String> sdk = SsjjFNSDK.getInstance().calls;
    int nextId;

    @Before
    public void setUp() throws Exception {
        ShareMgrTest.clearFileProviderCache();
        server = new ConfigServer();
        activity = server.start(ConfigServer.PLAIN);
        engine = activity.nativeAndroid;
        // The SDK log is cleared after startup so each assertion sees only the calls the test
        // itself made.
        sdk.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls jscall_type as the game does; ' in data stands for ". Returns the answer to this call. */
    JSONObject call(String type, String data) {
        // Ids c0, c1 and so on are unique within a test, so each answer can be matched to its
        // call.
        String id = "c" + nextId++;
        engine.gameCall("runtime_asyncCall", "{\"type\":\"" + type + "\",\"callbackId\":\"" + id + "\",\"data\":"
                + (data == null ? "null" : data.replace('\'', '"')) + "}");
        // Idling the main looper lets work that JsProxy posted to the UI thread finish before the
        // answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer(id);
    }

    /** The latest answer under the game's callback id, or null. */
    JSONObject answer(String callbackId) {
        JSONObject found = null;
        // Every recorded call is scanned and the last match is kept, so a repeated id such as 'f'
        // in shareToHasNoPlatform yields the newest answer.
        for (String[] c : engine.calls) {
            JSONObject json = JSON.parseObject(c[1]);
            if (c[0].equals("runtime_asyncCallBack") && callbackId.equals(json.getString("callbackId"))) {
                found = json;
            }
        }
        return found;
    }

    Intent sharedIntent() {
        // Share calls start a chooser, and the actual share intent travels in its EXTRA_INTENT;
        // this unwraps it.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void toastInfoAndQueries() {
        // toast answers true. getSystemInfo, getApkPkgName and fn_getInfo return build and channel
        // values. fn_getDeviceId and fn_getPid must match the fields of fn_getInfo.
        assertTrue(call("toast", "{'content':'hi','duration':0}").getBooleanValue("data"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(2102041, call("getSystemInfo", null).getJSONObject("data").getIntValue("apk_version_code"));
        assertEquals("com.xm4399.hdczjh2.huawei", call("getApkPkgName", null).getString("data"));
        JSONObject info = call("fn_getInfo", null).getJSONObject("data");
        assertEquals("huawei", info.getString("channel"));
        assertFalse(info.getBooleanValue("isSurpportDjPay"));
        assertEquals(info.getString("deviceId"), call("fn_getDeviceId", null).getString("data"));
        assertEquals(info.getString("pid"), call("fn_getPid", null).getString("data"));
        // An unknown type answers with err naming the method it looked for: type nothing gives
        // jscall_nothing.
        assertEquals("不存在方法:jscall_nothing", call("nothing", null).getString("err"));
    }

    @Test
    public void rotationSwitches() {
        // The data here is a bare JSON string, 'off' or 'on'. With maxCountToRotate at 0, a single
        // 90-degree reading already turns the screen to reverse landscape.
        call("switchAutoRotate", "'off'");
        assertFalse(activity.orientoinListener.enabled);
        call("switchAutoRotate", "'on'");
        activity.orientoinListener.maxCountToRotate = 0;
        activity.orientoinListener.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        // setAutoRotation answers with an empty string as data.
        assertEquals("", call("setAutoRotation", "false").getString("data"));
    }

    @Test
    public void sharesAndSavesImages() {
        call("yeer_shareIamgeBase64", "{'data':'" + ShareMgrTest.pngBase64() + "','content':'c','imgEncode':'png'}");
        assertEquals("c", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
        // The pixel is passed as an int written in base 36, the form all the bitmap calls below
        // take.
        String red = Integer.toString(0xffff0000, 36);
        call("yeer_shareIamgeBitmap", "{'data':'" + red + "','width':1,'height':1,'packageName':'p.q'}");
        assertEquals("p.q", sharedIntent().getPackage());
        // The async variant builds pixel data in pieces. reset starts it, push appends (the
        // leading comma separates its pixel from the one before), and show shares the result at
        // width 2 by height 1, matching the two pixels sent.
        call("yeer_shareIamgeBitmapAsync", "{'state':'reset','data':'" + red + "'}");
        call("yeer_shareIamgeBitmapAsync", "{'state':'push','data':'," + red + "'}");
        call("yeer_shareIamgeBitmapAsync", "{'state':'show','width':2,'height':1,'title':'t'}");
        assertEquals("t", sharedIntent().getStringExtra(Intent.EXTRA_TITLE));
        call("yeer_shareText", "{'content':'words'}");
        assertEquals("text/plain", sharedIntent().getType());

        // Saving writes to dirName/fileName under external storage, answers with that path and
        // toasts it.
        String saved = call("yeer_saveBitmpToFile", "{'data':'" + red + "','width':1,'height':1,'dirName':'d',"
                + "'fileName':'a.png','picEncode':'png'}").getString("data");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "d/a.png").getPath(), saved);
        assertEquals("保存到 " + saved, ShadowToast.getTextOfLatestToast());
        String gallery = "{'data':'" + red + "','width':1,'height':1,'dirName':'d','fileName':'b.jpg','picEncode':'jpg'";
        // dontToast suppresses the toast, so the latest toast is still the one from the previous
        // save. deleteSrc removes the saved file after the gallery save, and that call toasts the
        // file name.
        String kept = call("yeer_saveImageFileToGallery", gallery + ",'dontToast':1}").getString("data");
        assertTrue(new File(kept).exists());
        assertEquals("保存到 " + saved, ShadowToast.getTextOfLatestToast());
        call("yeer_saveImageFileToGallery", gallery + ",'deleteSrc':true}");
        assertFalse(new File(kept).exists());
        assertEquals("保存成到相册 b.jpg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesInsideItsDirsAndOpens() throws Exception {
        File game = new File(activity.getFilesDir(), "games/g1/x.js");
        File mine = new File(activity.getFilesDir(), "mine/a/y");
        File cache = new File(activity.getCacheDir(), "c/z");
        for (File f : new File[]{game, mine, cache}) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        // Paths that climb out with .. are refused. A files-dir call cannot reach the cache dir
        // and a cache-dir call cannot reach the files dir, so both files survive.
        call("deleteAppFileDir", "'../cache/c'");
        call("deleteAppCacheDir", "'../files/mine'");
        assertTrue(mine.exists() && cache.exists());
        // deleteEgretGameCache empties games. A plain name empties that directory under files or
        // cache, but the directory itself remains, as the isDirectory check shows.
        call("deleteEgretGameCache", null);
        call("deleteAppFileDir", "'mine'");
        call("deleteAppCacheDir", "'c'");
        assertFalse(game.exists() || mine.exists() || cache.exists());
        assertTrue(new File(activity.getFilesDir(), "mine").isDirectory());

        call("openWeb", "'http://127.0.0.1/web'");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/web", web.getDataString());
        // stayInOtherApp adds FLAG_ACTIVITY_NEW_TASK to the started intent; without it the flag is
        // absent.
        assertTrue(call("startActivity", "{'url':'app://x','stayInOtherApp':true}").getBooleanValue("data"));
        assertTrue((shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(call("startActivity", "{'url':'app://y'}").getBooleanValue("data"));
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void gameCfgByName() {
        // GameCfg fields are reached by name. An unknown key, or an int for a String field,
        // answers false.
        assertTrue(call("setGameCfg", "{'key':'buglyAppId','value':'b1'}").getBooleanValue("data"));
        assertEquals("b1", call("getGameCfg", "'buglyAppId'").getString("data"));
        assertEquals("b1", call("getGameCfgMap", null).getJSONObject("data").getString("buglyAppId"));
        assertFalse(call("setGameCfg", "{'key':'nope','value':1}").getBooleanValue("data"));
        assertFalse(call("setGameCfg", "{'key':'buglyAppId','value':1}").getBooleanValue("data"));
    }

    @Test
    public void sdkLogsAccountsAndFuncs() {
        // The expected log lists each fn_log call's fields in order. fn_switchUser shows up as
        // logout followed by login: FN logs out, and the logout listener then logs in again.
        call("fn_logSelectServer", "{'roleLevel':'1','userName':'u','serverId':'s1'}");
        call("fn_logLoginFinish", "{'uid':'u1'}");
        call("fn_logCreateRole", "{'roleId':'r','roleName':'n','serverId':'s1','serverName':'one'}");
        call("fn_logEnterGame", "{'roleId':'r','roleName':'n','roleLevel':'2','serverId':'s1','serverName':'one'}");
        call("fn_logRoleLevel", "{'roleLevel':'3','serverId':'s1'}");
        call("fn_login", null);
        call("fn_logout", null);
        call("fn_switchUser", null);
        assertEquals(List.of("logSelectServer 1 u s1", "logLoginFinish u1", "logCreateRole r n s1 one",
                "logEnterGame r n 2 s1 one", "logRoleLevel 3 s1", "login", "logout", "logout", "login"), sdk);
        // func_showBBS is supported and func_switchUser is not, yet fn_hasSwitchUserApi still
        // answers true.
        assertTrue(call("fn_isSurportFunc", "'func_showBBS'").getBooleanValue("data"));
        JSONObject funcs = call("fn_getSurportFuncMap", null).getJSONObject("data");
        assertTrue(funcs.getBooleanValue("func_logout"));
        assertFalse(funcs.getBooleanValue("func_switchUser"));
        assertTrue(call("fn_hasSwitchUserApi", null).getBooleanValue("data"));
        assertFalse(call("fn_isSurpportDjPay", null).getBooleanValue("data"));

        call("fn_showExitDialog", null);
        assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // quitGame needs no click on the dialog: it alone reaches the SDK's exit and finishes the
        // activity.
        call("quitGame", null);
        assertTrue(sdk.contains("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payAndInvokeAnswerLater() {
        // Pay answers under the names given in cbData. With no payment made, the failure id gets
        // 'unpaid' and the success id gets nothing. The two pay calls use different key names,
        // onSucceed/onFailed and onSuccess/onFail.
        String product = "'product':{'productId':'p1','price':'1','rate':10}";
        call("fn_pay", "{" + product + ",'cbData':{'onSucceed':'ok','onFailed':'bad'}}");
        assertEquals("unpaid", answer("bad").getString("data"));
        assertNull(answer("ok"));
        call("fn_djOpenPay", "{" + product + ",'cbData':{'onSuccess':'ok','onFail':'fail'}}");
        assertEquals("unpaid", answer("fail").getString("data"));
        // fn_func_logPayFinish_last leaves no entry in the SDK log. fn_setOauthData passes its
        // string, here {}, through unchanged.
        call("fn_func_logPayFinish_last", "{'param_order_env':'1'}");
        call("fn_setOauthData", "'{}'");
        assertEquals(List.of("pay p1", "invoke djPay", "setOauthData {}"), sdk);

        shadowOf(activity.getApplication()).grantPermissions("android.permission.INTERNET");
        String permissions = "'method':'checkPermissions','params':{'permissions':'android.permission.INTERNET'}";
        // checkPermissions answers code 0 and an empty permissions string when everything is
        // granted. With CAMERA denied it answers code 1 and lists CAMERA.
        call("fn_invoke", "{" + permissions + ",'cbData':{'onCallback':'all'}}");
        JSONObject all = answer("all").getJSONObject("data");
        assertEquals(0, all.getIntValue("code"));
        assertEquals("", all.getJSONObject("data").getString("permissions"));
        shadowOf(activity.getApplication()).denyPermissions("android.permission.CAMERA");
        call("fn_invoke", "{'method':'checkPermissions','params':{'permissions':'android.permission.CAMERA'},"
                + "'getKeys':{'permissions':1},'cbData':{'onCallback':'some'}}");
        JSONObject some = answer("some").getJSONObject("data");
        assertEquals(1, some.getIntValue("code"));
        assertEquals("android.permission.CAMERA", some.getJSONObject("data").getString("permissions"));
    }

    @Test
    public void shareToHasNoPlatform() {
        // There is no share platform, so the list is empty and every fn_shareTo ends in onFail
        // carrying the share data. The yeer_all call also answers onShareDialogFail with the user.
        // An image share sent as imgBase64 comes back with a non-empty file at imagePath.
        assertEquals(0, call("fn_getShareSurportList", null).getJSONArray("data").size());
        String user = "'user':{'uid':'u1','roleId':'r'},'cbData':{'onFail':'f','onShareDialogFail':'df'}";
        call("fn_shareTo", "{" + user + ",'shareType':'link','shareTo':'yeer_all','shareData':{'link':'http://x'}}");
        assertEquals("http://x", answer("f").getJSONObject("data").getString("link"));
        assertEquals("u1", answer("df").getJSONObject("data").getString("uid"));
        call("fn_shareTo", "{" + user + ",'shareType':'img','shareTo':'one','shareData':{'imgBase64':'"
                + ShareMgrTest.pngBase64() + "'}}");
        String image = answer("f").getJSONObject("data").getString("imagePath");
        assertTrue(new File(image).length() > 0);
        call("fn_shareTo", "{" + user + ",'shareType':'txt','shareTo':'yeer_list','shareList':['a'],'shareData':{'text':'t'}}");
        assertEquals("t", answer("f").getJSONObject("data").getString("text"));
        call("fn_shareTo", "{" + user + ",'shareType':'txt_img','shareTo':'one','shareData':{'text':'t2','imagePath':'/i'}}");
        assertEquals("/i", answer("f").getJSONObject("data").getString("imagePath"));
        assertEquals("分享失败 no share platform: one", ShadowToast.getTextOfLatestToast());
        // An unknown shareType answers 'error share type' under the call's own id.
        assertEquals("error share type", call("fn_shareTo", "{" + user + ",'shareType':'x','shareTo':'one','shareData':{}}").getString("data"));
    }

    @Test
    public void platformScreensReachTheSdk() {
        for (String screen : new String[]{"showFloatBar", "hideFloatBar", "showBBS", "showGameCenter", "showUserCenter"}) {
            // Each platform screen answers true and reaches the SDK once, in the order called.
            assertTrue(call("fn_" + screen, null).getBooleanValue("data"));
        }
        assertEquals(List.of("showFloatBar", "hideFloatBar", "showBBS", "showGameCenter", "showUserCenter"), sdk);
    }

    @Test
    public void buglyUserData() {
        // bugly_putUserData stores one key and value, while bugly_setUserData stores each pair of
        // a map. The scene tag and user id are passed straight to CrashReport.
        call("bugly_putUserData", "{'key':'k1','value':'v1'}");
        call("bugly_setUserData", "{'k2':'v2','k3':'v3'}");
        call("bugly_setUserSceneTag", "7");
        call("bugly_setUserId", "'player'");
        assertEquals("v1", CrashReport.getUserData(activity, "k1"));
        assertEquals("v3", CrashReport.getUserData(activity, "k3"));
        assertEquals(7, CrashReport.getUserSceneTagId(activity));
        assertEquals("player", CrashReport.getUserId());
    }

    @Test
    public void specialApiIsNotThere() {
        // The special API is absent here: invoke answers code 1, getSenselessAccount answers a
        // not-supported message, and isSurportApi answers false.
        call("fn_special_invoke", "{'method':'m','params':{},'cbData':{'onCallback':'s'}}");
        assertEquals(1, answer("s").getJSONObject("data").getIntValue("code"));
        call("fn_special_getSenselessAccount", "{'cbData':{'onCallback':'acc'}}");
        assertEquals("not supported: 4399_getSenselessAccount", answer("acc").getJSONObject("data").getString("msg"));
        assertFalse(call("fn_special_isSurportApi", "'x'").getBooleanValue("data"));
    }
}
