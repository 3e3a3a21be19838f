// Stand-in for the media player library's player (minified name kept): the state the callers read and write, and the updates it is given.
package a0;

import S.W_2;

import java.util.ArrayList;
import java.util.List;

/** Player state; Z records the update it is asked to apply in {@code update}. */
public final class C_2 {
    /** Pending operation count, discontinuity reason, and whether one is pending. */
    public int S_3;
    public int T_3;
    public boolean U_3;

    /** Current playback info, window index and position (reset on an emptied timeline). */
    public e0_2 r0;
    public int s0;
    public long t0;

    /** Media period holders (z_2), paired by index with the timeline's children. */
    public final List<Object> z = new ArrayList<>();
    /** Scratch period. */
    public final W_2 y = new W_2();

    public boolean k0;
    public final Z.Listener w = new Z.Listener();
    public Object P;
    public b0.d_2 C;

    /** Window index A() answers. */
    public int windowIndex;
    public Object[] update;

    /** The current window index. */
    public int A() {
        return windowIndex;
    }

    /** Records the playback-info update. */
    public void Z(e0_2 info, int operation, boolean positionDiscontinuity, int discontinuityReason,
            long discontinuityPositionUs, int discontinuityWindowIndex) {
        update = new Object[] {info, operation, positionDiscontinuity, discontinuityReason,
                discontinuityPositionUs, discontinuityWindowIndex};
    }
}
