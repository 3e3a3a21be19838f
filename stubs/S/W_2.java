// Stand-in for the media player library's timeline period (minified name kept): a period's position in its window.
package S;

/** Period filled in by Y_2.g; {@code e} is its offset in the window, in microseconds. */
public final class W_2 {
    public long e;
}
