// Stand-in for the media player library's broadcast receiver (minified name kept): records the broadcast it gets for its owner.
package U3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver made for {@code b} (kind 1: a V.x network monitor); records the last intent received. */
public final class g_2 extends BroadcastReceiver {
    public final int kind;
    public final Object b;
    public Intent received;

    public g_2(int kind, Object b) {
        this.kind = kind;
        this.b = b;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        received = intent;
    }
}
