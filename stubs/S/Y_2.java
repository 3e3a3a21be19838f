// Stand-in for the media player library's timeline (minified name kept): the periods it holds, by uid.
package S;

import java.util.Map;

/** Timeline holding each period's window offset (microseconds) under the period's uid. */
public class Y_2 {
    public final Map<Object, Long> periods;

    public Y_2(Map<Object, Long> periods) {
        this.periods = periods;
    }

    /** Whether the timeline holds no period. */
    public boolean p() {
        return periods.isEmpty();
    }

    /** Fills {@code period} with the period of that uid and returns it. */
    public W_2 g(Object uid, W_2 period) {
        period.e = periods.get(uid);
        return period;
    }
}
