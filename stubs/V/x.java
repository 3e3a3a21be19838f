// Stand-in for the media player library's network-type monitor (minified name kept): records the reported type.
package V;

import java.util.concurrent.Executor;

/** Network-type monitor running on executor {@code c}; {@code reported} is the last type given to k. */
public final class x {
    public final Executor c;
    public Integer reported;

    public x(Executor c) {
        this.c = c;
    }

    /** Records the network type. */
    public void k(int networkType) {
        reported = networkType;
    }
}
