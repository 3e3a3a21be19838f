// Stand-in for the media player library's handler wrapper (minified name kept): posts callbacks on its Handler.
package V;

import android.os.Handler;

/** Wraps Handler {@code a}. */
public final class K_2 {
    public final Handler a;

    public K_2(Handler a) {
        this.a = a;
    }

    /** Posts {@code callback} on the handler. */
    public boolean c(Runnable callback) {
        return a.post(callback);
    }
}
