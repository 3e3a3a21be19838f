/*
 * Turns a failure from a waveform, extraction or render job into its final error report, chosen by
 * kind: 0 is waveform, 1 is extraction, and any other value is render. Each branch first removes
 * the job's task from the bridge's matching map, so a later report for the same id finds no task.
 * It then picks an error code, and CANCELED takes precedence over the error's own type. Waveform
 * errors go out as an event map on the bridge's event sink, while extraction and render errors
 * answer the task's stored result.
 */
package app.media;

import app.audio.NoAudioException;
import app.extract.ExtractTask;
import app.render.RenderTask;
import app.waveform.WaveformTask;

import io.flutter.plugin.common.EventChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ErrorDispatcher implements Runnable {

    public final int kind;

    public final PlayerBridge bridge;

    public final String id;

    public final Throwable error;

    public ErrorDispatcher(PlayerBridge playerBridge, String str, Throwable throwable, int i) {
        this.kind = i;
        this.bridge = playerBridge;
        this.id = str;
        this.error = throwable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WaveformTask waveformTask = this.bridge.waveformTasks.remove(this.id);
                // Example: a canceled task that fails with NoAudioException still yields CANCELED;
                // when no task is found, the code depends only on the exception type.
                String waveformErrorCode = (waveformTask != null && waveformTask.canceled) ? "CANCELED" : this.error instanceof NoAudioException ? "NO_AUDIO" : "WAVEFORM_ERROR";
                Map map = MapsKt.mapOf(new Pair("id", this.id), new Pair("error", this.error.getMessage()), new Pair("errorCode", waveformErrorCode));
                EventChannel.EventSink eventSink = this.bridge.eventSink;
                // With no sink attached the event is dropped, though the task has already been
                // removed.
                if (eventSink != null) {
                    eventSink.success(map);
                    break;
                }
                break;
            case 1:
                ExtractTask extractTask = this.bridge.extractTasks.remove(this.id);
                AtomicBoolean extractCanceled;
                String extractErrorCode;
                // Here the canceled flag is an AtomicBoolean; a null flag counts as not canceled.
                if (extractTask != null && (extractCanceled = extractTask.canceled) != null && extractCanceled.get()) {
                    extractErrorCode = "CANCELED";
                } else {
                    extractErrorCode = this.error instanceof NoAudioException ? "NO_AUDIO" : "EXTRACT_ERROR";
                }
                if (extractTask != null) {
                    String message = this.error.getMessage();
                    try {
                        extractTask.result.error(extractErrorCode, message, null);
                        break;
                    } catch (IllegalStateException unused) {
                        // the result may already have been answered
                        break;
                    }
                }
                break;
            default:
                RenderTask renderTask = this.bridge.renderTasks.remove(this.id);
                AtomicBoolean renderCanceled;
                String renderErrorCode;
                if (renderTask != null && (renderCanceled = renderTask.canceled) != null && renderCanceled.get()) {
                    renderErrorCode = "CANCELED";
                } else {
                    // Render failures have no NO_AUDIO case.
                    renderErrorCode = "RENDER_ERROR";
                }
                if (renderTask != null) {
                    RenderTask.finishWithError(renderTask, renderErrorCode, this.error.getMessage());
                    break;
                }
                break;
        }
    }
}
