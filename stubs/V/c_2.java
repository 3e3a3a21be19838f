// Stand-in for the media player library's observable value holder (minified name kept): a value announced on a handler.
package V;

/** Holds value {@code f}; {@code c} is its handler wrapper (a K_2); {@code announced} the last value announced. */
public final class c_2 {
    public Object f;
    public final Object c;
    public volatile Object announced;

    public c_2(Object f, Object c) {
        this.f = f;
        this.c = c;
    }
}
