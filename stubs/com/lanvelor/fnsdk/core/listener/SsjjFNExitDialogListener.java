/*
 * Stand-in for the platform SDK's listener (com.lanvelor.fnsdk, not served). The platform's exit dialog's answer.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();
    void onCancel();
}
