// Stand-in for the coroutine library's channel (minified name kept): records that it was closed and with what cause.
package x4;

/** Channel; e closes it. */
public final class d_2 {
    public boolean closed;
    public Throwable cause;

    /** Closes the channel with {@code cause} (null for a normal close). */
    public void e(Throwable cause) {
        closed = true;
        this.cause = cause;
    }
}
