// Stand-in for the media player library's error reporter (minified name kept): holds the listener its errors go to.
package Z;

/** Reporter handing errors to {@code e}. */
public final class i0_2 {
    public final Listener e;

    public i0_2(Listener e) {
        this.e = e;
    }
}
