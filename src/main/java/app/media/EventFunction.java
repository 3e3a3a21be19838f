package app.media;

import android.os.Handler;

import app.audio.Poster;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import model.MediaMetadata;

/**
 * The constructor takes type last. What owner, handler and consumer hold depends on type.
 */
public final class EventFunction implements j4.l_2 {
    public final int type;

    public final Object owner;
    public final Object handler;
    public final Object consumer;

    public EventFunction(Object obj, Object obj2, Object obj3, int type) {
        this.type = type;

        owner = obj;
        handler = obj2;
        consumer = obj3;
    }

    @Override
    public final Object b(Object o) {
        switch (type) {
            case 0:
                List thumbnails = (List) o;
                k4.h_2.e(thumbnails, "thumbnails");

                final PlayerBridge player = (PlayerBridge) owner;
                // The thumbnails are handed to the player's handler.
                player.handler.post(new WaveformResultRunnable(player,
                        (MediaMetadata) handler, (K3.l_2) consumer, thumbnails, 1));

                return a4.h_2.a;

            default:
                double generated = (double) o;

                final AtomicBoolean isCanceled = (AtomicBoolean) owner;
                // Once canceled, values are dropped. Otherwise they are posted to the handler, not
                // delivered on the calling thread.
                if (!isCanceled.get()) {
                    final Handler handler = (Handler) this.handler;

                    Poster poster = new Poster((MediaStepCallback) consumer, generated, 1);
                    handler.post(poster);
                }

                return a4.h_2.a;
        }
    }
}
