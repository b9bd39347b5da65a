package org.briteno.mobilelib.appinfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module that CCNUpdatePackage exposes to JavaScript as NativeModules.CCNUpdater.
 */
public class CCNUpdater extends ReactContextBaseJavaModule {

    public CCNUpdater(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The name JavaScript looks the module up by.
        return "CCNUpdater";
    }
}
