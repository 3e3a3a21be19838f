// Stand-in for the media player library's playback exception thrown by message targets (minified name kept).
package a0;

/** Exception a message target may throw. */
public final class j_2 extends Exception {
    public j_2(String message) {
        super(message);
    }
}
