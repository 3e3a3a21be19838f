// Stand-in for the media player library's media source owner (minified name kept): holds the listener its errors go to.
package Z;

/** Owner reporting errors to {@code n}. */
public final class a_2 {
    public final Listener n;

    public a_2(Listener n) {
        this.n = n;
    }
}
