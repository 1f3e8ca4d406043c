/*
 * Wraps the game platform SDK behind one shared instance, FN.ins, for pay setup, exit, account
 * switching, sharing and permission requests. init must run first, since it stores the activity
 * that initShareSdk, requestPermission and the share release later use. Both exit paths end in
 * destoySDKandExitGame, which kills the process once the SDK reports its exit done.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.share.FNShare;

import java.util.List;

public class FN {
    public Activity activity;
    public  static  FN ins=new  FN();
    /**
     * Set to true only when the djPayConfig call made in init answers with code 0; stays false
     * otherwise.
     */
    public boolean isSurpportDjPay=false;
    /**
     * Set to true only by switchUser when it falls back to logout.
     */
    public boolean isSwitching = false;
    public boolean shareSdkInit=false;
    public void  init(Activity activity){
        this.activity=activity;
        SsjjFNParams params=new SsjjFNParams();
        params.add("secretKey","YOUR_SECRET_KEY");
        SsjjFNSDK.getInstance().invoke(activity, "djPayConfig", params, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                if (i==0){
                    isSurpportDjPay=true;
                }

            }
        });

    }

    public void destoySDKandExitGame(final Activity activity){
        // Release uses the activity stored by init, not the one passed in, and is skipped when
        // initShareSdk was never called.
        if (shareSdkInit)
        FNShare.getInstance().release(this.activity);

        SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
            public void onCompleted() {
                // Runs only after the SDK reports its own exit done; the activity is finished and
                // then the process is killed.
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public void showExitDialog(final Activity activity){
        // When the platform provides its own exit dialog it is used; otherwise a local confirm
        // dialog with exit and cancel buttons is built.
        boolean has3rdExitDialog= SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog);
        if (has3rdExitDialog){
            SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                @Override
                public void onExit() {
                   FN.ins.destoySDKandExitGame(activity);
                }
                @Override
                public void onCancel() {
                }
            });
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("确定退出吗？");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    FN.ins.destoySDKandExitGame(activity);

                                }
                            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    public void switchUser(Activity activity){
        // Prefers a native account switch; if only logout is supported it logs out and marks the
        // switch; if neither is supported the call does nothing.
        if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser)) {
            SsjjFNSDK.getInstance().switchUser(activity);
        } else if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout)) {
            isSwitching = true;
            SsjjFNSDK.getInstance().logout(activity);

        }

    }

    public void initShareSdk(){
        // The guard makes repeated calls harmless; the SDK is started once with the activity from
        // init.
        if(shareSdkInit){
            return;
        }
        FNShare.getInstance().init(activity);
        shareSdkInit=true;

    }

    public List<String> getShareSurportList(){
        return FNShare.getInstance().getSurportList();

    }
    public void requestPermission(String title,String msg,String canceltxt,String okTxt,String permisions,final CallBackHandler cb){
        SsjjFNParams par = new SsjjFNParams();
        par.put("title", title);
        par.put("msg",msg);
        par.put("btnCancelTxt", canceltxt);
        par.put("btnOkTxt", okTxt);
        par.put("permissions", permisions);
        // Asks the SDK to show a custom request dialog built from the title, message and button
        // texts above.
        par.put("needShowCustomRequestDialog", "true");

        SsjjFNSDK.getInstance().invoke(activity,"checkPermissions", par, new SsjjFNListener() {

            public void onCallback(int state, String msg, SsjjFNParams par) {
                // Only state 0, meaning every permission is granted, yields true; any other state
                // passes false, as a Boolean in the Object argument.
                if (state == 0) { // 权限已全部开启
                    cb.callback(true);
                }
                else { // 权限未全部开启
                    cb.callback(false);
                }
            }
        });
    }
    /**
     * Result callback for requestPermission; obj carries a Boolean.
     */
    interface  CallBackHandler{
        public  void  callback(Object obj);
    }

}
