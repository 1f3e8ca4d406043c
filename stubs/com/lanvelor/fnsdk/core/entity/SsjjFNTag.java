/*
 * Stand-in for the platform SDK's function and API names (com.lanvelor.fnsdk, not served).
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
    public static final String FUNC_showUserCenter = "func_showUserCenter";
    public static final String FUNC_showGameCenter = "func_showGameCenter";
    public static final String FUNC_showFloatBar = "func_showFloatBar";
    public static final String FUNC_hideFloatBar = "func_hideFloatBar";
    public static final String FUNC_logout = "func_logout";
    public static final String FUNC_switchUser = "func_switchUser";
    public static final String FUNC_showBBS = "func_showBBS";
    public static final String FUNC_showPlatformExitDialog = "func_showPlatformExitDialog";

    public static final String API_ucShowVipPage = "api_ucShowVipPage";
    public static final String API_qihooRegRealName = "api_qihooRegRealName";
    public static final String API_qihooQueryAntiAddiction = "api_qihooQueryAntiAddiction";
    public static final String API_qihooShare = "api_qihooShare";
    public static final String API_momoFeedback = "api_momoFeedback";
    public static final String API_momoGetUserInfo = "api_momoGetUserInfo";
    public static final String API_momoGetShareWithUiItent = "api_momoGetShareWithUiItent";
    public static final String API_momoGetFriendList = "api_momoGetFriendList";
    public static final String API_momoShareToFeed = "api_momoShareToFeed";
    public static final String API_momoShowUserCenterLogo = "api_momoShowUserCenterLogo";
    public static final String API_momoHideUserCenterLogo = "api_momoHideUserCenterLogo";
    public static final String API_momoShareToFriend = "api_momoShareToFriend";
    public static final String API_momoShowUserCenter = "api_momoShowUserCenter";
    public static final String API_gfanModifyUser = "api_gfanModifyUser";
    public static final String API_gfanIsLoginGuest = "api_gfanIsLoginGuest";
    public static final String API_wxLogin = "api_wxLogin";
    public static final String API_yybShare = "api_yybShare";
    public static final String API_yybShareWithPhoto = "api_yybShareWithPhoto";
    public static final String API_cwNearbyUser = "api_cwNearbyUser";
}
