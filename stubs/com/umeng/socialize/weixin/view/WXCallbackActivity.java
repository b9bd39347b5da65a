package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the callback screen of the WeChat sign-in and share SDK, which no registry serves and
 * which is not rebuilt here: it takes the result intent that WeChat sends and closes.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WXCallbackActivity", "result: " + getIntent());
        finish();
    }
}
