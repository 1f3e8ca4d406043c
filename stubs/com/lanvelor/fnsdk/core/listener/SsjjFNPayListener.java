/*
 * Stand-in for the platform SDK's listener (com.lanvelor.fnsdk, not served). The outcome of a payment.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();
    void onFailed(String error);
    void onCancel();
}
