/*
 * Stand-in for the platform SDK's result callback (com.lanvelor.fnsdk, not served): code 0 is success.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
