// Stand-in for the media player library's playback-info update message (minified name kept).
package a0;

/** Update: {@code a} operations done, discontinuity flag {@code c} with reason {@code d}, playback info {@code e}. */
public final class G_2 {
    public final int a;
    public final boolean c;
    public final int d;
    public final Object e;

    public G_2(int a, boolean c, int d, Object e) {
        this.a = a;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
