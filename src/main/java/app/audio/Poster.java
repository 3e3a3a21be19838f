package app.audio;

import app.media.MediaStepCallback;

/**
 * Hands one value to a callback on the thread that runs it.
 */
public final class Poster implements Runnable {

    public final MediaStepCallback callback;

    public final double value;

    public Poster(MediaStepCallback callback, double value, int kind) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        this.callback.invoke(this.value);
    }
}
