// Stand-in for the media player library's playback info (minified name kept): timeline, period and positions.
package a0;

/** Playback info: timeline {@code a}, period id {@code b}, positions {@code d} and {@code s} (microseconds). */
public final class e0_2 {
    public final S.Y_2 a;
    public final q0.C_2 b;
    public final long d;
    public final long s;

    public e0_2(S.Y_2 a, q0.C_2 b, long d, long s) {
        this.a = a;
        this.b = b;
        this.d = d;
        this.s = s;
    }
}
