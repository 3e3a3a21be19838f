// Stand-in for the media player library's logger (minified name kept): writes to android.util.Log.
package V;

import android.util.Log;

/** Logger. */
public final class a_2 {
    /** Logs an error with its throwable. */
    public static void s(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
