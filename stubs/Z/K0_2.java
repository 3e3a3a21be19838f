// Stand-in for the media player library's task exception handler (minified name kept): records the exception given to it.
package Z;

/** Handler recording the last exception in {@code caught}. */
public final class K0_2 {
    public Exception caught;

    public void b(Exception e) {
        caught = e;
    }
}
