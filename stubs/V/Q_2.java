// Stand-in for the media player library's lock owner (minified name kept): holds the lock manager.
package V;

/** Owner whose {@code f} is its lock manager (an A3.B_2). */
public final class Q_2 {
    public final Object f;

    public Q_2(Object f) {
        this.f = f;
    }
}
