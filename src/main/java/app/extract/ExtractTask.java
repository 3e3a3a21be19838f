package app.extract;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A pending extractAudio call. canceled stays null until exportAudio has returned its task.
 */
public final class ExtractTask {

    public final MethodChannel.Result result;

    public volatile AtomicBoolean canceled;

    public ExtractTask(MethodChannel.Result result) {
        this.result = result;
    }
}
