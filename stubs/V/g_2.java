// Stand-in for the media player library's audio component (minified name kept): picks up the shared AudioManager when started.
package V;

import android.media.AudioManager;

/** Audio component; e() takes the shared AudioManager (T.j_2.a_3) into {@code audioManager}. */
public final class g_2 {
    public AudioManager audioManager;

    public void e() {
        audioManager = T.j_2.a_3;
    }
}
