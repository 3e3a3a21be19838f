// Stand-in for the media player library's shared constants (minified name kept): a static value the callers read but do not use.
package V;

/** Static value read (and left unused) by the callers. */
public final class N_2 {
    public static String a_3;
}
