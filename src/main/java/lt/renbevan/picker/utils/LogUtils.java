package lt.renbevan.picker.utils;

import android.util.Log;

/**
 * Log helpers writing to the Android log.
 */
public class LogUtils {

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }
}
