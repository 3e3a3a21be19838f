package app.media;

import L3.g_2;
import L3.h_2;

/**
 * Type 0 binds the progress listener, and any other type binds eventSink. w clears the same field,
 * after which those events are dropped.
 */
public final class ListenerBinder implements h_2 {
    public final int type;

    public final PlayerBridge player;

    public ListenerBinder(PlayerBridge player, int type) {
        this.type = type;
        this.player = player;
    }

    @Override
    public final void q(Object args, g_2 sink) {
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
    public final void w() {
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
