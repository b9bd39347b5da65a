/*
 * Gives React Native the ReactNativeHost it asks the Application for. The host loads without
 * developer support and registers three packages: the core one, the splash screen one, and
 * CCNUpdatePackage, whose CCNUpdater module JavaScript calls.
 */
package com.briteno.testserverapp;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import org.briteno.mobilelib.appinfo.CCNUpdatePackage;
import org.devio.rn.splashscreen.SplashScreenReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Created once with the Application, so each call to getReactNativeHost returns this same host
     * and its package list.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // No packager server: React loads the bundle from the app's assets.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // SplashScreenReactPackage lets JavaScript hide the splash that MainActivity shows.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new SplashScreenReactPackage(),
                    new CCNUpdatePackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
