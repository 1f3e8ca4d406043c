/*
 * Stand-in for the platform SDK's share outcome listener (com.lanvelor.fnsdk, not served).
 */
package com.lanvelor.fnsdk.core.share;

public interface FNShareListener {
    void onSucceed(FNShareItem item);
    void onFail(FNShareItem item, String errMsg);
    void onCancel(FNShareItem item);
}
