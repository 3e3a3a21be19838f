// Stand-in for the media player library's media period holder (minified name kept): the timeline assigned to it.
package a0;

/** Holder of timeline {@code b}. */
public final class z_2 {
    public S.Y_2 b;
}
