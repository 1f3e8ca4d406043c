/*
 * Stand-in for the platform SDK's listener (com.lanvelor.fnsdk, not served). Called when the SDK has ended.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
