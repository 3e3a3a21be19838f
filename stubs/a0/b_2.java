// Stand-in for the media player library's analytics event (minified name kept); it is only handed on.
package a0;

/** Analytics event. */
public final class b_2 {
}
