package com.videogo.openapi;

import android.text.TextUtils;
import android.util.Log;

import com.videogo.exception.BaseException;

/**
 * Stand-in for the camera SDK's entry point (the vendor SDK is served by no registry, and its work
 * is done by a camera and its cloud). It keeps the access token that EZUIKit hands it; a pan-tilt
 * command that it accepts is logged under the tag EZOpenSDK, which is where it would reach the camera.
 */
public class EZOpenSDK {

    private static final String TAG = "EZOpenSDK";
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        if (TextUtils.isEmpty(accessToken)) {
            throw new BaseException("no access token");
        }
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("no device serial");
        }
        Log.i(TAG, deviceSerial + " " + cameraNo + " " + command + " " + action + " " + speed);
        return true;
    }
}
