/*
 * Checks the SDK level of the running device. The first two results are exact opposites around
 * Honeycomb, and the third tests for Jelly Bean or later.
 */
package com.solletor.android.ilove.util;

import android.os.Build;

public class BuildUtils {

    public static boolean IS_SDK_PRE_HONEYCOMB() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
    public static boolean IS_SDK_GOE_HONEYCOMB() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    public static boolean IS_SDK_GOE_JELLY_BEAN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

}
