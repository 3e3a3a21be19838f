// Stand-in for the media player library's wake/Wi-Fi lock manager (minified name kept): holds the lock it manages.
package A3;

/** Lock manager; {@code m} is its PowerManager.WakeLock or WifiManager.WifiLock (null when none). */
public final class B_2 {
    public final Object m;

    public B_2(Object m) {
        this.m = m;
    }
}
