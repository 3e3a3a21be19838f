package app.media;

import io.flutter.plugin.common.EventChannel;

/**
 * Type 0 binds the progress listener, and any other type binds eventSink. onCancel clears the same field,
 * after which those events are dropped.
 */
public final class ListenerBinder implements EventChannel.StreamHandler {
    public final int type;

    public final PlayerBridge player;

    public ListenerBinder(PlayerBridge player, int type) {
        this.type = type;
        this.player = player;
    }

    @Override
    public final void onListen(Object args, EventChannel.EventSink sink) {
        switch (type) {
            case 0:
                player.listener = sink;
                break;

            default:
                player.eventSink = sink;
                break;
        }
    }

    @Override
    public final void onCancel(Object args) {
        switch (type) {
            case 0:
                player.listener = null;
                break;

            default:
                player.eventSink = null;
                break;
        }
    }
}
