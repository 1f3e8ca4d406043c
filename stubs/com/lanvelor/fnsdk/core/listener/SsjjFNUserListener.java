/*
 * Stand-in for the platform SDK's listener (com.lanvelor.fnsdk, not served). The outcome of a login, one callback each; user holds the signed-in user's data.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNParams;

public interface SsjjFNUserListener {
    void onLoginSucceed(SsjjFNParams user);
    void onLoginFailed(String msg);
    void onLoginCancel();
    void onLoginError(String msg);
    void onLogout();
}
