/*
 * Sends one progress event to the player's listener sink, as a map of media id and progress, and
 * does nothing if no listener is bound.
 */
package app.media;

import io.flutter.plugin.common.EventChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ProgressEventTask implements Runnable{

    public final PlayerBridge player;

    public final String mediaId;

    public final double progress;

    public ProgressEventTask(PlayerBridge player, String mediaId, double progress) {
        this.player = player;
        this.mediaId = mediaId;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // Read once, so an onCancel that clears the field can't null it between the check and the
        // call.
        final EventChannel.EventSink sink = player.listener;
        if (sink != null) {
            sink.success(MapsKt.mapOf(new Pair[] {
                    new Pair("id", mediaId),
                    new Pair("progress", progress)
            }));
        }
    }
}
