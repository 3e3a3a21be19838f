/*
 * Sets up the Flutter engine so Dart can reach the native media code. One PlayerBridge answers the
 * "media_editor" method channel and also backs two event streams, progress and waveform, each
 * wrapped in its own ListenerBinder.
 */
package com.example.fover;

import app.audio.EditRendererFactory;
import app.media.ListenerBinder;
import app.media.PlayerBridge;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/** The app's start: joins the media bridge to Dart's method and event channels. */
public class MainActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Runs FlutterActivity's own engine setup before the channels below are added.
        super.configureFlutterEngine(flutterEngine);
        // The factory gets this activity as its Context.
        PlayerBridge bridge = new PlayerBridge(new EditRendererFactory(this));
        // Method and event channels both run over the Dart executor's messenger.
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        new MethodChannel(messenger, "media_editor").setMethodCallHandler(bridge);
        // The integer passed with the bridge tells the binders apart: 0 is given to the progress
        // stream and 1 to the waveform stream.
        new EventChannel(messenger, "media_editor/progress").setStreamHandler(new ListenerBinder(bridge, 0));
        new EventChannel(messenger, "media_editor/waveform").setStreamHandler(new ListenerBinder(bridge, 1));
    }
}
