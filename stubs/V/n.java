// Stand-in for the media player library's playback exception (minified name kept).
package V;

/** Playback exception. */
public final class n extends Exception {
    public n(String message) {
        super(message);
    }
}
