/*
 * Stand-in for the platform SDK's share dialog listener (com.lanvelor.fnsdk, not served).
 */
package com.lanvelor.fnsdk.core.share;

public interface FNShareDialogListener {
    void onClickShareTo(String shareTo, FNShareItem item);
    void onCancel(FNShareItem item);
    void onShowSucc(FNShareItem item);
    void onShowFail(FNShareItem item, String msg);
}
