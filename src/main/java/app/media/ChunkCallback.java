/*
 * Adapts a Kotlin one-argument callback: each chunk map it receives is null-checked, wrapped in a
 * PlayerTask of kind 0 with the bridge, and posted to the bridge's handler; it returns Unit.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class ChunkCallback implements Function1 {

    public final PlayerBridge bridge;

    public ChunkCallback(PlayerBridge playerBridge) {
        this.bridge = playerBridge;
    }

    @Override
    public final Object invoke(Object obj) {
        Map map = (Map) obj;
        Intrinsics.checkNotNullParameter(map, "chunkData");
        this.bridge.handler.post(new PlayerTask(0, this.bridge, map));
        return Unit.INSTANCE;
    }
}
