/*
 * Turns results of background work into runnables posted to a handler, so the follow-up runs on
 * that handler's thread instead of the caller's. Type 0 takes a thumbnail list and posts a
 * WaveformResultRunnable for the player's media and method result. Any other type takes a progress
 * value and posts a Poster to the given Handler.
 */
package app.media;

import android.os.Handler;

import app.audio.Poster;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.metadata.MediaMetadata;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EventFunction implements Function1 {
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
    public final Object invoke(Object o) {
        switch (type) {
            case 0:
                List thumbnails = (List) o;
                Intrinsics.checkNotNullParameter(thumbnails, "thumbnails");

                final PlayerBridge player = (PlayerBridge) owner;
                player.handler.post(new WaveformResultRunnable(player,
                        (MediaMetadata) handler, (MethodChannel.Result) consumer, thumbnails, 1));

                return Unit.INSTANCE;

            default:
                double progress = (double) o;

                final AtomicBoolean isCanceled = (AtomicBoolean) owner;
                // Once the shared flag is set, later progress values are dropped instead of
                // posted.
                if (!isCanceled.get()) {
                    final Handler handler = (Handler) this.handler;

                    Poster poster = new Poster((MediaStepCallback) consumer, progress, 1);
                    handler.post(poster);
                }

                return Unit.INSTANCE;
        }
    }
}
