package app.audio;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A running audio export: the flag it checks, the handler it posts to, and its kind (0 WAV, 1 muxed).
 */
public final class EditTask {

    public final AtomicBoolean canceled;

    public final Handler handler;

    public final int kind;

    public EditTask(AtomicBoolean canceled, Handler handler, int kind) {
        this.canceled = canceled;
        this.handler = handler;
        this.kind = kind;
    }

    public final void cancel() {
        this.canceled.set(true);
    }
}
