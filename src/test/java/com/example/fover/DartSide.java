/*
 * Plays the Dart end of the plugin's channels in tests. It builds and sets up MainActivity with
 * Robolectric, takes the engine's messenger, and subscribes to the progress and waveform event
 * channels. Method calls go straight to the handler registered under "media_editor", skipping
 * binary encoding. call waits by idling the main looper over and over until the reply is answered,
 * so answers posted back from worker threads are still delivered.
 */
package com.example.fover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Dart's part in tests: starts MainActivity, listens on both event channels and calls methods. */
public final class DartSide {
    public final MainActivity activity;
    /**
     * Copy-on-write lists accept appends from another thread while the test thread reads them.
     */
    public final List<Map> progress = new CopyOnWriteArrayList<>();
    public final List<Object> waveform = new CopyOnWriteArrayList<>();
    private final BinaryMessenger messenger;

    /**
     * Records whichever outcome arrives. answered is volatile and written after the other fields,
     * so a poller that sees it true also sees the value or error fields written before it.
     */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean answered;
        public boolean notImplemented;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            answered = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answered = true;
        }
    }

    private DartSide() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().getDartExecutor();
        listen("media_editor/progress", event -> progress.add((Map) event));
        listen("media_editor/waveform", waveform::add);
    }

    public static DartSide start() {
        return new DartSide();
    }

    /**
     * Gets the registered stream handler and starts it with null arguments. An error event is
     * stored as just its code, so the lists can hold both maps and error codes. End of stream is
     * ignored.
     */
    private void listen(String channel, java.util.function.Consumer<Object> events) {
        ((EventChannel.StreamHandler) messenger.getHandler(channel)).onListen(null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.accept(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.accept(errorCode);
            }

            @Override
            public void endOfStream() {
            }
        });
    }

    /** Sends the call without waiting for its answer. */
    public Reply send(String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        ((MethodChannel.MethodCallHandler) messenger.getHandler("media_editor"))
                .onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /**
     * The handler may answer at once or later from another thread. Both work, because the loop
     * below rechecks answered after each idle.
     */
    public Reply call(String method, Map<String, Object> arguments) {
        Reply reply = send(method, arguments);
        idleUntil(() -> reply.answered);
        return reply;
    }

    /**
     * Drains the main looper, then checks the condition, so posted answers run before each check.
     * The 5 ms sleep leaves room for background work. After 20 s it fails with an AssertionError.
     */
    public void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
