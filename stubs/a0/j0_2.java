// Stand-in for the media player library's playlist timeline (minified name kept): a timeline made of child timelines.
package a0;

import S.Y_2;

import java.util.Map;

/** Timeline with children {@code h}. */
public final class j0_2 extends Y_2 {
    public final Y_2[] h;

    public j0_2(Map<Object, Long> periods, Y_2... h) {
        super(periods);
        this.h = h;
    }
}
