// Stand-in for the media player library's event dispatcher (minified name kept): holds the listener it reports to.
package Z;

/** Dispatcher reporting errors and window updates to {@code t}. */
public final class M_2 {
    public final Listener t;

    public M_2(Listener t) {
        this.t = t;
    }
}
