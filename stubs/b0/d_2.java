// Stand-in for the media player library's analytics collector (minified name kept): records the events it is asked to send.
package b0;

/** Collector; {@code d.e} is the current period id, {@code last} the last event sent. */
public final class d_2 {
    /** Tracker of the current period. */
    public static final class Tracker {
        public Object e;
    }

    public final Tracker d = new Tracker();
    public Object[] last;

    /** The event time for a period; the period id stands for it here. */
    public Object I(q0.C_2 periodId) {
        return periodId;
    }

    /** Records an event: its time, id and listener call. */
    public void L(Object eventTime, int eventId, b_2 call) {
        last = new Object[] {eventTime, eventId, call};
    }
}
