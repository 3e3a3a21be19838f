// Stand-in for the Flutter engine (the host program, not rebuilt): it only owns the messenger that
// the platform channels are set on, so the Dart side's stand-in can reach their handlers.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final BinaryMessenger messenger = new BinaryMessenger();

    public FlutterEngine(Context context) {
    }

    public BinaryMessenger getDartExecutor() {
        return messenger;
    }
}
