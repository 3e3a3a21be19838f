/*
 * Replies to a method-channel call once the work is done, with kind picking the reply. Kind 0
 * removes the task and maps a waveform failure to CANCELED, NO_AUDIO or WAVEFORM_ERROR. Kind 1
 * finishes a metadata job with a list, kind 2 finishes a waveform job with its map unless the task
 * was canceled, and kind 3 sends a prebuilt error. The owner, key and value fields are untyped and
 * their meaning depends on kind, so each branch casts them back.
 */
package app.media;

import app.audio.NoAudioException;
import app.metadata.MediaMetadata;
import app.waveform.WaveformTask;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

public final class WaveformResultRunnable implements Runnable {

    public final int kind;

    public final Object owner;

    public final Object key;

    public final Object value;

    public final MethodChannel.Result result;

    /**
     * Always builds kind 0: owner is the bridge, key is the job id and value is the error.
     */
    public WaveformResultRunnable(PlayerBridge playerBridge, String str, Throwable error, MethodChannel.Result consumer) {
        this.kind = 0;
        this.owner = playerBridge;
        this.key = str;
        this.value = error;
        this.result = consumer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PlayerBridge playerBridge = (PlayerBridge) this.owner;
                String id = (String) this.key;
                Throwable error = (Throwable) this.value;
                WaveformTask waveformTask = playerBridge.waveformTasks.remove(id);
                // Same rule as ErrorDispatcher's event-sink path, but the answer goes to this
                // call's result and not out as an event.
                String errorCode = (waveformTask != null && waveformTask.canceled) ? "CANCELED" : error instanceof NoAudioException ? "NO_AUDIO" : "WAVEFORM_ERROR";
                this.result.error(errorCode, error.getMessage(), null);
                return;
            case 1:
                String metadataId = ((MediaMetadata) this.key).id;
                ((PlayerBridge) this.owner).updateProgress(1.0d, metadataId);
                this.result.success((List) this.value);
                return;
            case 2:
                PlayerBridge playerBridge2 = (PlayerBridge) this.owner;
                String id2 = (String) this.key;
                playerBridge2.updateProgress(1.0d, id2);
                WaveformTask waveformTask2 = playerBridge2.waveformTasks.remove(id2);
                if (waveformTask2 != null && waveformTask2.canceled) {
                    this.result.error("CANCELED", "Waveform generation was cancelled", null);
                } else {
                    this.result.success((Map) this.value);
                }
                return;
            default:
                // key holds the error code, owner the message and value the details
                this.result.error((String) this.key, (String) this.owner, this.value);
                return;
        }
    }

    /**
     * The caller chooses kind; WaveformCallback passes 2, with the job id as key and the waveform
     * map as value.
     */
    public WaveformResultRunnable(PlayerBridge playerBridge, Object obj, MethodChannel.Result consumer, Object obj2, int i) {
        this.kind = i;
        this.owner = playerBridge;
        this.key = obj;
        this.value = obj2;
        this.result = consumer;
    }

    /**
     * Always builds kind 3; the message is stored in owner, so owner is not a bridge here.
     */
    public WaveformResultRunnable(MethodChannel.Result consumer, String code, String message, Object details) {
        this.kind = 3;
        this.result = consumer;
        this.key = code;
        this.owner = message;
        this.value = details;
    }
}
