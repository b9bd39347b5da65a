/*
 * Hosts the React Native app and shows a splash screen before the React root loads.
 */
package com.briteno.testserverapp;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash is shown before super.onCreate so it covers React startup.
        SplashScreen.show(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMainComponentName() {
        return "testserverapp";
    }
}
