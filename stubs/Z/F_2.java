// Stand-in for the media player library's format event (minified name kept): carries a format.
package Z;

/** Event carrying format {@code b}. */
public final class F_2 {
    public final S.r_2 b;

    public F_2(S.r_2 b) {
        this.b = b;
    }
}
