/*
 * Robolectric tests of app start-up. The first test gets the launcher intent and checks that it
 * names MainActivity. It then sets the activity up and expects a MainApplication, a showing splash
 * dialog, and a ReactRootView as the content's first child with the JS module name testserverapp.
 * The second test finds CCNUpdatePackage among the host's packages through ReactTestAccess and
 * expects exactly one native module, CCNUpdater, and no view managers.
 */
package com.briteno.testserverapp;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.ReactTestAccess;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import org.briteno.mobilelib.appinfo.CCNUpdatePackage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launcher starts MainActivity through MainApplication, and React gets CCNUpdater.
 * React Native's JS engine is native code: its background thread fails to load it on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Robolectric leaves nativeLibraryDir null, which SoLoader.init cannot take.
        SoLoader.setInTestMode();
    }

    @Test
    public void launcherShowsSplashAndStartsReactRootForTestserverapp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup drives create, start, postCreate, resume and visible in turn, so the splash and
        // the React root exist before the asserts run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.getApplication() instanceof MainApplication);
        // getLatestDialog returns the most recently created dialog, and the splash is expected to
        // be that one.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // React's root view is expected to be the only view the activity put into the content
        // frame, at index 0.
        ReactRootView rootView = (ReactRootView) content.getChildAt(0);
        assertEquals("testserverapp", ReactTestAccess.moduleName(rootView));
    }

    @Test
    public void ccnUpdatePackageGivesReactOnlyTheCCNUpdaterModule() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        CCNUpdatePackage updatePackage = null;
        // The loop keeps the last match; if no package is a CCNUpdatePackage, updatePackage stays
        // null and the createNativeModules call fails with a NullPointerException.
        for (ReactPackage reactPackage : ReactTestAccess.packages(app.getReactNativeHost())) {
            if (reactPackage instanceof CCNUpdatePackage) {
                updatePackage = (CCNUpdatePackage) reactPackage;
            }
        }

        List<NativeModule> modules = updatePackage.createNativeModules(context);
        assertEquals(1, modules.size());
        assertEquals("CCNUpdater", modules.get(0).getName());
        assertTrue(updatePackage.createViewManagers(context).isEmpty());
    }
}
