/*
 * Robolectric checks of FN on a plain Activity. Each test gets a fresh FN.ins initialized on a new
 * activity, with an empty SDK call log and no user listener. It then asserts on the SDK calls FN
 * made, as recorded in the SDK's calls list, and on FN's flags and dialogs.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FNTest {
    Activity activity;
    List<String> calls = SsjjFNSDK.getInstance().calls;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        calls.clear();
        SsjjFNSDK.getInstance().setUserListener(null);
        // Replacing FN.ins keeps flags such as isSwitching and isSurpportDjPay from carrying over
        // between tests.
        FN.ins = new FN();
        FN.ins.init(activity);
    }

    @Test
    public void initAsksDjPayConfigWhichIsNotSupported() {
        assertEquals("invoke djPayConfig", calls.get(0));
        assertFalse(FN.ins.isSurpportDjPay);
    }

    @Test
    public void ownExitDialogCancelsOrExits() {
        FN.ins.showExitDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog: the activity keeps running and the SDK's
        // exit is never called. The positive button, labelled as asserted, does both.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(calls.contains("exit"));

        FN.ins.showExitDialog(activity);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchUserLogsOutWhenThereIsNoSwitch() {
        // The SDK here offers no switch call, so switchUser sets isSwitching and logs out.
        // MainActivity's logout listener later turns that logout into a switch.
        FN.ins.switchUser(activity);
        assertTrue(FN.ins.isSwitching);
        assertTrue(calls.contains("logout"));
        assertFalse(calls.contains("switchUser"));
    }

    @Test
    public void requestPermissionAnswersFromTheRealState() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<Object> answers = new ArrayList<>();
        // The first request names only a granted permission and answers true. The second adds
        // CAMERA, which is never granted, and answers false. So the answer is true only when every
        // comma-separated permission is held.
        FN.ins.requestPermission("t", "m", "no", "ok", Manifest.permission.INTERNET, answers::add);
        FN.ins.requestPermission("t", "m", "no", "ok",
                Manifest.permission.INTERNET + "," + Manifest.permission.CAMERA, answers::add);
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void shareSdkHasNoPlatform() {
        FN.ins.initShareSdk();
        assertTrue(FN.ins.shareSdkInit);
        assertTrue(FN.ins.getShareSurportList().isEmpty());
    }
}
