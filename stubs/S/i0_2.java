// Stand-in for the media player library's playback error (minified name kept): wraps the exception that caused it.
package S;

/** Playback error holding its cause and the time (ms) it was raised at. */
public final class i0_2 extends RuntimeException {
    public final long time;

    private i0_2(Exception cause, long time) {
        super(cause);
        this.time = time;
    }

    /** Wraps {@code cause} (null allowed) into an error raised at {@code time}. */
    public static i0_2 a(Exception cause, long time) {
        return new i0_2(cause, time);
    }
}
