// Stand-in for the media player library's analytics listener call (minified name kept): which call it is.
package b0;

/** Listener call of the given kind. */
public final class b_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }
}
