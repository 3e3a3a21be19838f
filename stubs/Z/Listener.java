// Stand-in for the media player library's listeners (their class goes unnamed in the callers): records each call's arguments in order.
package Z;

import java.util.ArrayList;
import java.util.List;

/** Listener recording, in {@code calls}, the arguments of every call it gets. */
public final class Listener {
    public final List<Object> calls = new ArrayList<>();

    /** Told of a playback error. */
    public void a(S.i0_2 error) {
        calls.add(error);
    }

    /** Told of an update for a window. */
    public void c(int windowIndex, Object value) {
        calls.add(windowIndex);
        calls.add(value);
    }

    /** Told of a value. */
    public void e(Object value) {
        calls.add(value);
    }

    /** Told of an event of the given id. */
    public void e(int eventId, Object event) {
        calls.add(eventId);
        calls.add(event);
    }
}
