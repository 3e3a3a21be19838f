// Stand-in for the media player library's media format (minified name kept): the one value the callers read.
package S;

/** Format; {@code z} is the value handed on to the output. */
public final class r_2 {
    public final Object z;

    public r_2(Object z) {
        this.z = z;
    }
}
