package app.audio;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A running audio export: the flag it checks; the handler and kind (0 WAV, 1 muxed) are the export's.
 */
public final class EditTask {

    public final AtomicBoolean canceled;



    public EditTask(AtomicBoolean canceled, Handler handler, int kind) {
        this.canceled = canceled;
    }

    public final void cancel() {
        this.canceled.set(true);
    }
}
