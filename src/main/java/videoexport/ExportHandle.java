package videoexport;

import android.os.Handler;

import com.bumptech.glide.TempFiles;

import kotlin.jvm.internal.Ref;

import transformer.Transformer;

import videoedit.EditRequest;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cancels a render: stops its transformer and deletes what it has written.
 */
public final class ExportHandle {

    public final AtomicBoolean canceled;

    public final Handler handler;

    // The transformer running now, null before the first one is built.
    public final AtomicReference transformerRef;

    // The pre-transcoded temp files.
    public final Ref.ObjectRef tempFiles;

    // The output file, null until exportVideo picks it.
    public final AtomicReference outputFileRef;

    public ExportHandle(AtomicBoolean canceled, Handler handler, AtomicReference transformerRef, Ref.ObjectRef tempFiles, EditRequest request, AtomicReference outputFileRef) {
        this.canceled = canceled;
        this.handler = handler;
        this.transformerRef = transformerRef;
        this.tempFiles = tempFiles;
        this.outputFileRef = outputFileRef;
    }

    /**
     * Sets the flag, cancels the transformer on the handler, and deletes the temp files and the
     * output file.
     */
    public void cancel() {
        canceled.set(true);
        handler.post(() -> {
            Transformer transformer = (Transformer) transformerRef.get();
            if (transformer != null) {
                transformer.cancel();
            }
        });
        TempFiles.deleteAll((Collection) tempFiles.element);
        File output = (File) outputFileRef.get();
        if (output != null) {
            output.delete();
        }
    }
}
