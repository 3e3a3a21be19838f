// Stand-in for the media player library's guarded task (minified name kept): work that may throw.
package Z;

/** Task whose run may throw. */
public interface J0_2 {
    void run() throws Exception;
}
