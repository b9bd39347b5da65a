/*
 * Robolectric tests of two components the app declares. The first writes a file into the app's
 * files directory, turns it into a content URI through the FileProvider authority, and reads the
 * bytes back through the content resolver. It then expects a file in the cache directory to be
 * refused. The second resolves WXEntryActivity by class name, checks that it is exported, and
 * expects it to finish as soon as it is created.
 */
package com.briteno.testserverapp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.briteno.testserverapp.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * MyFileProvider serves the app's files, and WeChat's callback reaches WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {

    /**
     * getUriForFile finds the provider by this authority, so it must match the one the app
     * declares.
     */
    private static final String AUTHORITY = "com.briteno.testserverapp.fileprovider";

    @Test
    public void fileProviderServesAppFilesAndRefusesOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "share.txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes("UTF-8"));
        }

        Uri uri = FileProvider.getUriForFile(app, AUTHORITY, file);
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] read = new byte[16];
            // A single read into 16 bytes covers the 5-byte file: read returns 5, so the string is
            // built from bytes 0 to 5.
            assertEquals("hello", new String(read, 0, in.read(read), "UTF-8"));
        }

        try {
            // getUriForFile throws IllegalArgumentException for a file under none of the
            // provider's configured roots, and the cache directory is expected to be outside all
            // of them.
            FileProvider.getUriForFile(app, AUTHORITY, new File(app.getCacheDir(), "other.txt"));
            fail("a file outside the declared paths got a URI");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void weChatCallbackReachesWXEntryActivityWhichCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(),
                "com.briteno.testserverapp.wxapi.WXEntryActivity"));
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // The activity must be exported so that WeChat, running as another app, can start it.
        assertTrue(info.activityInfo.exported);

        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
