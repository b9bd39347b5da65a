/*
 * Registers the CCNUpdater native module with React Native and supplies no view managers. React
 * calls both factory methods with the application context.
 */
package org.briteno.mobilelib.appinfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class CCNUpdatePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // A new CCNUpdater is built with the context on each call.
        return Arrays.<NativeModule>asList(new CCNUpdater(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // The empty list means this package adds no native UI components.
        return Arrays.asList();
    }
}
