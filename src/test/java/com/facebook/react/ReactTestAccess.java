package com.facebook.react;

import java.util.List;

/**
 * Reads for the tests what React Native 0.59 keeps package-private or protected.
 */
public final class ReactTestAccess {

    private ReactTestAccess() {
    }

    public static String moduleName(ReactRootView rootView) {
        return rootView.getJSModuleName();
    }

    public static List<ReactPackage> packages(ReactNativeHost host) {
        return host.getPackages();
    }
}
