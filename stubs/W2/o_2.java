// Stand-in for the media player library's event helper (minified name kept): records the last target and event handed to it.
package W2;

/** Helper recording its last call in {@code last}. */
public final class o_2 {
    public static Object[] last;

    public static void Y(Object target, Object event) {
        last = new Object[] {target, event};
    }
}
