// Stand-in for the media pipeline library's transformer (not served): start copies the input clips' bytes in
// order into the output file on its own thread, with progress, then tells its listeners; nothing is re-encoded.
package transformer;

import settings.ExportSettingsFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Transformer {

    /** Told once when an export ends, unless it was canceled. */
    public interface Listener {
        void onCompleted();

        void onError(Exception error);
    }

    public final EncoderFactory encoderFactory;
    public final String videoMimeType;
    public final ExportSettingsFactory exportSettingsFactory;
    public final Object audioMixerFactory;
    public final List<Listener> listeners;

    // What start was given.
    public volatile List<String> inputs;
    public volatile List effects;
    public volatile List audioProcessors;
    public volatile File output;

    private volatile float progress;
    private volatile boolean ended;
    private volatile boolean canceled;

    Transformer(TransformerBuilder builder) {
        this.encoderFactory = builder.encoderFactory;
        this.videoMimeType = builder.videoMimeType;
        this.exportSettingsFactory = builder.exportSettingsFactory;
        this.audioMixerFactory = builder.audioMixerFactory;
        this.listeners = new ArrayList<>(builder.listeners);
    }

    /** Opens the output file (failing here if it can't be), then copies the inputs into it on a new thread. */
    public void start(List<String> inputs, List effects, List audioProcessors, File output) throws IOException {
        this.inputs = inputs;
        this.effects = effects;
        this.audioProcessors = audioProcessors;
        this.output = output;
        OutputStream out = new FileOutputStream(output);
        new Thread(() -> copy(out)).start();
    }

    private void copy(OutputStream out) {
        try (OutputStream stream = out) {
            long total = 0;
            for (String input : inputs) {
                total += new File(input).length();
            }
            long written = 0;
            byte[] buffer = new byte[8192];
            for (String input : inputs) {
                try (InputStream in = new FileInputStream(input)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        if (canceled) {
                            return;
                        }
                        stream.write(buffer, 0, read);
                        written += read;
                        progress = (float) written / total;
                    }
                }
            }
        } catch (IOException e) {
            ended = true;
            if (!canceled) {
                for (Listener listener : listeners) {
                    listener.onError(e);
                }
            }
            return;
        }
        progress = 1f;
        ended = true;
        if (!canceled) {
            for (Listener listener : listeners) {
                listener.onCompleted();
            }
        }
    }

    /** Between 0 and 1. */
    public float getProgress() {
        return progress;
    }

    /** Whether the export completed or failed. */
    public boolean isEnded() {
        return ended;
    }

    /** Stops the export; the listeners are not told. */
    public void cancel() {
        canceled = true;
    }
}
