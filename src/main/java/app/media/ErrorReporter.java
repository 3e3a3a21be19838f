/*
 * Answers a method-channel call with an error whose code is fixed by kind: 0 is thumbnail, 1 is
 * audio check, 2 is metadata, and any other value is frame. The exception's message becomes the
 * error message and no details are sent.
 */
package app.media;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorReporter implements Runnable {

    public final int kind;

    public ErrorReporter(MethodChannel.Result consumer, Exception exc, int i) {
        this.kind = i;
        this.result = consumer;
        this.error = exc;
    }

    @Override
    public final void run() {
        // No task is looked up, so cancellation never changes the code.
        switch (this.kind) {
            case 0:
                this.result.error("THUMBNAIL_ERROR", this.error.getMessage(), null);
                return;
            case 1:
                this.result.error("AUDIO_CHECK_ERROR", this.error.getMessage(), null);
                return;
            case 2:
                this.result.error("METADATA_ERROR", this.error.getMessage(), null);
                return;
            default:
                this.result.error("FRAME_ERROR", this.error.getMessage(), null);
                return;
        }
    }

    public final MethodChannel.Result result;

    public final Exception error;
}
