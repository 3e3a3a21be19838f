// Stand-in for the media player library's player session (minified name kept): holds the player holder.
package c0;

/** Session over holder {@code b}. */
public final class q_2 {
    public final a0.x b;

    public q_2(a0.x b) {
        this.b = b;
    }
}
