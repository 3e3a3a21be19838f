// Stand-in for the media player library's flag-changed event (minified name kept): carries the new flag.
package a0;

/** Event carrying flag {@code a}. */
public final class w_2 {
    public final boolean a;

    public w_2(boolean a) {
        this.a = a;
    }
}
