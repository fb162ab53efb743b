package aljx.android.util;

import android.os.Build;

public class OsVersionHelper {

    /**
     * @return true when the running system is at least the given API level
     */
    public static boolean have(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
