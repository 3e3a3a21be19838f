/*
 * Receives the outcome of a waveform job as a Kotlin callback and posts the reply to the bridge's
 * handler: kind 0 forwards the waveform map, and any other kind forwards the error. Both build a
 * WaveformResultRunnable, which removes the task and turns cancellation into a CANCELED error.
 */
package app.media;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class WaveformCallback implements Function1 {

    public final int kind;

    public final PlayerBridge bridge;

    public final String id;

    public final MethodChannel.Result result;

    public WaveformCallback(PlayerBridge playerBridge, String str, MethodChannel.Result consumer, int i) {
        this.kind = i;
        this.bridge = playerBridge;
        this.id = str;
        this.result = consumer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Map map = (Map) obj;
                Intrinsics.checkNotNullParameter(map, "waveformData");
                // The five-argument constructor with kind 2 stores the id as key and the map as
                // value.
                this.bridge.handler.post(new WaveformResultRunnable(this.bridge, this.id, this.result, map, 2));
                return Unit.INSTANCE;
            default:
                Throwable error = (Throwable) obj;
                Intrinsics.checkNotNullParameter(error, "error");
                this.bridge.handler.post(new WaveformResultRunnable(this.bridge, this.id, error, this.result));
                return Unit.INSTANCE;
        }
    }
}
