/*
 * Delivers the finished bytes of an extraction job (kind 0) or a render job (any other kind). It
 * reports progress 1.0 for the id, removes the task from the bridge's map and answers the task's
 * result with the bytes. If the task was already removed, for example by an earlier error report,
 * only the progress update happens.
 */
package app.media;

import app.extract.ExtractTask;
import app.render.RenderTask;

public final class TaskFinisher implements Runnable {

    public final int kind;

    public final PlayerBridge bridge;

    public final String id;

    public final byte[] bytes;

    public TaskFinisher(PlayerBridge playerBridge, String str, byte[] data, int i) {
        this.kind = i;
        this.bridge = playerBridge;
        this.id = str;
        this.bytes = data;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                byte[] audioBytes = this.bytes;
                String extractId = this.id;
                PlayerBridge playerBridge = this.bridge;
                // Progress is set to 1.0 before the lookup, so it is reported even when no task
                // remains.
                playerBridge.updateProgress(1.0d, extractId);
                ExtractTask extractTask = playerBridge.extractTasks.remove(extractId);
                if (extractTask != null) {
                    try {
                        extractTask.result.success(audioBytes);
                        break;
                    } catch (IllegalStateException unused) {
                        // the result may already have been answered
                        break;
                    }
                }
                break;
            default:
                final String renderId = this.id;
                PlayerBridge playerBridge2 = this.bridge;
                final byte[] videoBytes = this.bytes;
                playerBridge2.updateProgress(1.0d, renderId);
                RenderTask renderTask = playerBridge2.renderTasks.remove(renderId);
                // Only the caller that flips completed from false to true replies, so this path
                // answers the render result at most once.
                if (renderTask != null && renderTask.completed.compareAndSet(false, true)) {
                    renderTask.result.success(videoBytes);
                    break;
                }
                break;
        }
    }
}
