// Stand-in for the media player library's metrics collector (minified name kept): holds the playback session it reports to.
package b0;

import android.media.metrics.PlaybackSession;

/** Collector reporting to session {@code d}. */
public final class i_2 {
    public final PlaybackSession d;

    public i_2(PlaybackSession d) {
        this.d = d;
    }
}
