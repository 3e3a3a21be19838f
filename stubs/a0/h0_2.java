// Stand-in for the media player library's player message (minified name kept): a payload for a target, marked done once delivered.
package a0;

/** Message of type {@code c} with payload {@code d} for target {@code a}. */
public final class h0_2 {
    /** Receiver of a message. */
    public interface Target {
        void b(int type, Object payload) throws j_2;
    }

    public final Target a;
    public final int c;
    public final Object d;
    public boolean done;

    public h0_2(Target a, int c, Object d) {
        this.a = a;
        this.c = c;
        this.d = d;
    }

    /** Records whether the message is done. */
    public void a(boolean done) {
        this.done = done;
    }
}
