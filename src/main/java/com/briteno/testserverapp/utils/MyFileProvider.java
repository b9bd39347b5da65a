/*
 * Adds nothing to FileProvider, only giving a distinct provider class.
 */
package com.briteno.testserverapp.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
