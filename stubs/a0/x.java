// Stand-in for the media player library's player holder (minified name kept): holds the player.
package a0;

/** Holder of player {@code a}. */
public final class x {
    public final C_2 a;

    public x(C_2 a) {
        this.a = a;
    }
}
