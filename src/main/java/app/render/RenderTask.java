package app.render;

import common.ExportResult;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A running renderVideo call: its Result, answered once, and the export behind it.
 */
public final class RenderTask {

    public final MethodChannel.Result result;

    // Set by whichever path answers the Result first.
    public final AtomicBoolean completed = new AtomicBoolean(false);

    // The export's flag, set once export returns.
    public volatile AtomicBoolean canceled;

    public volatile ExportResult exportResult;

    public RenderTask(MethodChannel.Result result) {
        this.result = result;
    }

    /**
     * Answers the error unless the Result was already answered.
     */
    public static void finishWithError(RenderTask task, String code, String message) {
        if (task.completed.compareAndSet(false, true)) {
            task.result.error(code, message, null);
        }
    }
}
