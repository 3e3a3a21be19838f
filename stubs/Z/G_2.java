// Stand-in for the media player library's renderer output (minified name kept): holds the listener it feeds.
package Z;

/** Output whose listener {@code h} is handed each format's value. */
public final class G_2 {
    public final Listener h;

    public G_2(Listener h) {
        this.h = h;
    }
}
