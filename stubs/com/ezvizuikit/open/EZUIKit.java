package com.ezvizuikit.open;

import android.app.Application;

import com.videogo.openapi.EZOpenSDK;

/**
 * Stand-in for the camera player kit's set-up (the vendor SDK is served by no registry): keeps the
 * app key and the access token for EZUIPlayer, and hands the token to EZOpenSDK.
 */
public class EZUIKit {

    static boolean debug;
    static String appKey;
    static String accessToken;

    public static void setDebug(boolean debug) {
        EZUIKit.debug = debug;
    }

    public static void initWithAppKey(Application application, String appKey) {
        EZUIKit.appKey = appKey;
    }

    public static void setAccessToken(String accessToken) {
        EZUIKit.accessToken = accessToken;
        EZOpenSDK.getInstance().setAccessToken(accessToken);
    }
}
