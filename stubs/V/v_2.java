// Stand-in for the media player library's telephony callback (minified name kept): records the display info told to it for its monitor.
package V;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/** Telephony callback made for {@code monitor}; records the last display info. */
public final class v_2 extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final x monitor;
    public TelephonyDisplayInfo info;

    public v_2(x monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        this.info = info;
    }
}
