// Stand-in for the media player library's renderer error sink (minified name kept): holds the listener its errors go to.
package Z;

/** Sink handing errors to {@code d}. */
public final class t0_2 {
    public final Listener d;

    public t0_2(Listener d) {
        this.d = d;
    }
}
