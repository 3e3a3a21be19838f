// Stand-in for the media player library's shared utilities (minified name kept): the shared AudioManager and a state check.
package T;

import android.media.AudioManager;

/** Shared AudioManager and state check. */
public final class j_2 {
    public static AudioManager a_3;

    /** Throws IllegalStateException when {@code expression} is false. */
    public static void v(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
