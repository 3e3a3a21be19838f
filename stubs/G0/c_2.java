// Stand-in for the media player library's renderer holder (minified name kept): holds the error sink it reports to.
package G0;

/** Holder whose {@code m} is the sink (a Z.t0_2) that receives its errors. */
public final class c_2 {
    public final Object m;

    public c_2(Object m) {
        this.m = m;
    }
}
