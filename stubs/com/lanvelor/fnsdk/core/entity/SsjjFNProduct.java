/*
 * Stand-in for the platform SDK's product of a payment (com.lanvelor.fnsdk, not served).
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
    public String productId;
    public String uid;
    public String productName;
    public String productDesc;
    public String price;
    public String productCount;
    public int rate;
    public String coinName;
    public String callbackInfo;
    public String serverId;
    public String roleName;
    public String roleId;
    public String level;
}
