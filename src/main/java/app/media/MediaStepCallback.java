/*
 * One Kotlin callback class serves the audio-extraction, waveform and video-render pipelines for a
 * single job id, with kind selecting the role. Progress values (kinds 0, 5 and 6) go straight to
 * the bridge's updateProgress on the calling thread. Results and errors are instead posted to the
 * bridge's handler as a TaskFinisher or ErrorDispatcher, which remove the job and reply.
 * Extraction uses kinds 1 and 2, rendering uses 7 and the default, and waveform uses 3 and 4.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import java.util.Map;

public final class MediaStepCallback implements Function1 {

    public final int kind;

    public final PlayerBridge bridge;

    public final String id;

    public MediaStepCallback(PlayerBridge playerBridge, String str, int i) {
        this.kind = i;
        this.bridge = playerBridge;
        this.id = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument must be a non-null Double; a null fails on unboxing.
                this.bridge.updateProgress(((Double) obj).doubleValue(), this.id);
                return Unit.INSTANCE;
            case 1:
                byte[] audioBytes = (byte[]) obj;
                this.bridge.handler.post(new TaskFinisher(this.bridge, this.id, audioBytes, 0));
                return Unit.INSTANCE;
            case 2:
                Throwable extractError = (Throwable) obj;
                Intrinsics.checkNotNullParameter(extractError, "error");
                Log.e("ExtractAudio", "Error extracting audio: " + extractError.getMessage());
                // Kind 1 is ErrorDispatcher's extraction branch, so the error is answered through
                // the extract task's result.
                this.bridge.handler.post(new ErrorDispatcher(this.bridge, this.id, extractError, 1));
                return Unit.INSTANCE;
            case 3:
                // The map is only null-checked; the posted task gets just the id.
                Intrinsics.checkNotNullParameter((Map) obj, "<unused var>");
                this.bridge.handler.post(new PlayerTask(1, this.bridge, this.id));
                return Unit.INSTANCE;
            case 4:
                // Unlike extraction and render errors, waveform errors are not logged here.
                Throwable waveformError = (Throwable) obj;
                Intrinsics.checkNotNullParameter(waveformError, "error");
                this.bridge.handler.post(new ErrorDispatcher(this.bridge, this.id, waveformError, 0));
                return Unit.INSTANCE;
            case 5:
                this.bridge.updateProgress(((Double) obj).doubleValue(), this.id);
                return Unit.INSTANCE;
            case 6:
                this.bridge.updateProgress(((Double) obj).doubleValue(), this.id);
                return Unit.INSTANCE;
            case 7:
                byte[] videoBytes = (byte[]) obj;
                this.bridge.handler.post(new TaskFinisher(this.bridge, this.id, videoBytes, 1));
                return Unit.INSTANCE;
            default:
                Throwable renderError = (Throwable) obj;
                Intrinsics.checkNotNullParameter(renderError, "error");
                Log.e("RenderVideo", "Error rendering video: " + renderError.getMessage());
                this.bridge.handler.post(new ErrorDispatcher(this.bridge, this.id, renderError, 2));
                return Unit.INSTANCE;
        }
    }
}
