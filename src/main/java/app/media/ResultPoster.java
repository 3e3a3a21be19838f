/*
 * Bridges Kotlin callbacks for one method-channel call to the bridge's handler, so the reply is
 * made from there and not from the callback's thread. Kind 0 forwards a metadata map, kind 3
 * forwards a boolean answer, and kinds 1, 2 and the default route exceptions to ErrorReporter. The
 * kind numbers do not match ErrorReporter's: 1 maps to its metadata code (2), 2 maps to thumbnail
 * (0), and the default maps to audio check (1).
 */
package app.media;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class ResultPoster implements Function1 {

    public final int kind;

    public final PlayerBridge bridge;

    public final MethodChannel.Result result;

    public ResultPoster(PlayerBridge playerBridge, MethodChannel.Result consumer, int i) {
        this.kind = i;
        this.bridge = playerBridge;
        this.result = consumer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Map map = (Map) obj;
                Intrinsics.checkNotNullParameter(map, "meta");
                this.bridge.handler.post(new PlayerTask(2, this.result, map));
                return Unit.INSTANCE;
            case 1:
                Exception metadataError = (Exception) obj;
                Intrinsics.checkNotNullParameter(metadataError, "error");
                this.bridge.handler.post(new ErrorReporter(this.result, metadataError, 2));
                return Unit.INSTANCE;
            case 2:
                Exception thumbnailError = (Exception) obj;
                Intrinsics.checkNotNullParameter(thumbnailError, "error");
                this.bridge.handler.post(new ErrorReporter(this.result, thumbnailError, 0));
                return Unit.INSTANCE;
            case 3:
                // A null Boolean fails on unboxing before anything is posted; otherwise
                // FlagUpdater kind 0 sends the value back as the call's success result.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                this.bridge.handler.post(new FlagUpdater(this.result, booleanValue, 0));
                return Unit.INSTANCE;
            default:
                Exception audioCheckError = (Exception) obj;
                Intrinsics.checkNotNullParameter(audioCheckError, "error");
                this.bridge.handler.post(new ErrorReporter(this.result, audioCheckError, 1));
                return Unit.INSTANCE;
        }
    }
}
