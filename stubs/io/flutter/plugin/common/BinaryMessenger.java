// Stand-in for the Flutter engine's messenger: keeps the handler set on each channel name, so the
// Dart side's stand-in can reach it.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();

    void setHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public Object getHandler(String channel) {
        return handlers.get(channel);
    }
}
