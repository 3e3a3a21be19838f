/*
 * Turns the transformer's end into one answer. On completion it reads the output file and passes
 * the bytes to onBytes, and on error it passes the exception to onError. Only the canceled flag,
 * the output file and the two callbacks are kept.
 */
package videoexport;

import android.os.Handler;

import app.media.MediaStepCallback;

import kotlin.jvm.functions.Function1;

import transformer.Transformer;

import videoedit.EditRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens to the render's transformer: hands the finished file's bytes to onBytes, or the error to
 * onError.
 */
public final class ExportCallback implements Transformer.Listener {

    public final AtomicBoolean canceled;

    public final Function1 onBytes;

    public final File output;

    public final Function1 onError;

    public ExportCallback(AtomicBoolean canceled, MediaStepCallback progress, EditRequest request, Function1 onBytes, File output, Function1 onError, Handler handler) {
        this.canceled = canceled;
        this.onBytes = onBytes;
        this.output = output;
        this.onError = onError;
    }

    @Override
    public void onCompleted() {
        // A canceled render has already been answered.
        if (canceled.get()) {
            // Returning here means neither onBytes nor the read below runs.
            return;
        }
        byte[] bytes;
        try {
            // Reads the whole file into memory; a large render makes a byte array of that size.
            bytes = Files.readAllBytes(output.toPath());
        } catch (IOException e) {
            // A failed read goes to onError instead of onBytes, so a completion answers through
            // only one of the two callbacks.
            onError.invoke(e);
            return;
        }
        onBytes.invoke(bytes);
    }

    @Override
    public void onError(Exception error) {
        onError.invoke(error);
    }
}
