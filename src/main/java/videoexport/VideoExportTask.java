/*
 * Runs one stage of a render on a worker thread, picked by kind. Stage 0 walks the clips in order,
 * checks each one with MediaChecks and transcodes each HEVC 10-bit clip to an H.264 temp file, one
 * at a time. It then calls factory.exportVideo with a copy of the request. Stage 1 posts the
 * transformer's start to the handler, waits for it, and polls progress every 100 ms. Both stages
 * share the canceled flag with ExportHandle. Stage 0 publishes each transcoding transformer in
 * transformerRef so that cancel can reach it.
 */
package videoexport;

import android.os.Handler;
import android.util.Log;

import app.audio.EditRendererFactory;
import app.media.CallbackFunction;
import app.media.MediaStepCallback;

import com.bumptech.glide.MediaChecks;
import com.bumptech.glide.TempFiles;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import transformer.Transformer;
import transformer.TransformerBuilder;

import videoedit.EditRequest;
import videoedit.VideoClip;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a render off the main thread. Made by export (kind 0), it pre-transcodes each HEVC 10-bit
 * clip to H.264 in the cache dir and then hands exportVideo a copy of the request that points at
 * those files. Made by exportVideo (kind 1), it starts the built transformer on the handler and
 * passes its progress on until it ends.
 */
public final class VideoExportTask implements Runnable {

    /**
     * Set to 0 or 1 by the constructor used; run() treats any value other than 0 as stage 1.
     */
    public final int kind;

    public final EditRendererFactory factory;

    public final EditRequest request;

    // Kind 0: the temp files. Kind 1: the built transformer.
    public final Ref.ObjectRef ref;

    /**
     * Stage 1 runs the transformer start on this handler's thread; stage 0 only passes it on.
     */
    public final Handler handler;

    /**
     * Shared with ExportHandle; checked before each clip, every 100 ms during a transcode, and on
     * every progress poll.
     */
    public final AtomicBoolean canceled;

    public final MediaStepCallback progress;

    // Kind 0 only.
    public final AtomicReference transformerRef;
    /**
     * Stage 0 passes this straight to exportVideo and never reads it.
     */
    public final AtomicReference outputFileRef;
    public final Function1 onBytes;

    public final Function1 onError;

    // Kind 1 only.
    public final List effects;
    public final List audioProcessors;
    public final File output;

    /**
     * Stage 0 constructor; every field used only by stage 1 is left null.
     */
    public VideoExportTask(EditRequest request, EditRendererFactory factory, Ref.ObjectRef tempFiles, Handler handler, AtomicBoolean canceled, MediaStepCallback progress, AtomicReference transformerRef, AtomicReference outputFileRef, MediaStepCallback onBytes, MediaStepCallback onError) {
        this.kind = 0;
        this.factory = factory;
        this.request = request;
        this.ref = tempFiles;
        this.handler = handler;
        this.canceled = canceled;
        this.progress = progress;
        this.transformerRef = transformerRef;
        this.outputFileRef = outputFileRef;
        this.onBytes = onBytes;
        this.onError = onError;
        this.effects = null;
        this.audioProcessors = null;
        this.output = null;
    }

    /**
     * Stage 1 constructor; transformer.element must already hold the built Transformer, because
     * export() casts it without a null check.
     */
    public VideoExportTask(EditRendererFactory factory, EditRequest request, ArrayList effects, ArrayList audioProcessors, Handler handler, Ref.ObjectRef transformer, File output, Function1 onError, AtomicBoolean canceled, MediaStepCallback progress) {
        this.kind = 1;
        this.factory = factory;
        this.request = request;
        this.ref = transformer;
        this.handler = handler;
        this.canceled = canceled;
        this.progress = progress;
        this.transformerRef = null;
        this.outputFileRef = null;
        this.onBytes = null;
        this.onError = onError;
        this.effects = effects;
        this.audioProcessors = audioProcessors;
        this.output = output;
    }

    @Override
    public void run() {
        // One Runnable type serves both stages; kind was fixed at construction.
        if (kind == 0) {
            transcodeAndExport();
        } else {
            export();
        }
    }

    private void transcodeAndExport() {
        // The handle deletes these on cancel while this thread adds to them.
        List<File> tempFiles = new CopyOnWriteArrayList<>();
        // The list is published before any file is made, so the handle and both callbacks see
        // every file added later.
        ref.element = tempFiles;
        // Both delete the temp files before handing on.
        Function1 bytesCallback = new CallbackFunction(1, ref, onBytes);
        Function1 errorCallback = new CallbackFunction(2, ref, onError);
        try {
            List<VideoClip> clips = new ArrayList<>();
            for (VideoClip clip : request.clips) {
                // A cancel stops new transcodes between clips; files already made stay in
                // tempFiles for the deletion below.
                if (canceled.get()) {
                    break;
                }
                // Clips that are not HEVC 10-bit pass through unchanged, and so do unreadable
                // ones, because isHevc10Bit answers false for them.
                if (!MediaChecks.isHevc10Bit(clip.path)) {
                    clips.add(clip);
                    continue;
                }
                // The name joins the clock with clips.size(), the count of clips kept so far; for
                // example, the third clip gets the suffix _2, so two files in one run don't
                // collide.
                File tempFile = new File(factory.context.getCacheDir(), "transcoded_" + System.currentTimeMillis() + "_" + clips.size() + ".mp4");
                // Listed before transcoding starts, so a cancel during the transcode still deletes
                // the partial file.
                tempFiles.add(tempFile);
                Log.d("ProVideoEditor-Renderer", "Pre-transcoding HEVC 10-bit clip to H.264: " + clip.path);
                transcode(clip.path, tempFile);
                // Only the path changes; the clip's own volume carries over.
                clips.add(new VideoClip(tempFile.getPath(), clip.volume));
            }
            // A cancel during the loop ends here: the temp files are deleted and neither callback
            // runs.
            if (canceled.get()) {
                TempFiles.deleteAll(tempFiles);
                return;
            }
            // Every field but clips is copied as it is, so all edits apply to the transcoded
            // inputs unchanged.
            EditRequest transcoded = new EditRequest(clips, request.format, request.outputPath, request.rotation, request.flipHorizontal,
                    request.flipVertical, request.colorFilters, request.blurIntensity, request.playbackSpeed, request.bitrate,
                    request.trackVolumes, request.includeVideoAudio, request.overlays, request.exportSettings);
            factory.exportVideo(transcoded, progress, bytesCallback, errorCallback, canceled, handler, transformerRef, outputFileRef);
        } catch (Exception e) {
            // A transformer error reaches here wrapped in ExecutionException by end.get, and
            // unwrapping it passes the transformer's own exception on.
            errorCallback.invoke(e instanceof ExecutionException ? e.getCause() : e);
        }
    }

    // Transcodes one file to H.264 and waits for its end, or for the render to be canceled.
    private void transcode(String input, File tempFile) throws Exception {
        TransformerBuilder builder = new TransformerBuilder(factory.context);
        // Only the video MIME type is set; start below gets empty effect and audio-processor
        // lists.
        builder.videoMimeType = "video/avc";
        CompletableFuture<Void> end = new CompletableFuture<>();
        builder.listeners.add(new Transformer.Listener() {
            @Override
            public void onCompleted() {
                end.complete(null);
            }

            @Override
            public void onError(Exception error) {
                end.completeExceptionally(error);
            }
        });
        Transformer transformer = builder.build();
        // Published so the handle's cancel can stop the transcode now running.
        transformerRef.set(transformer);
        transformer.start(Collections.singletonList(input), new ArrayList(), new ArrayList(), tempFile);
        // Waits in 100 ms slices so a cancel is noticed soon; on cancel it returns normally and
        // the caller's canceled check ends the render.
        while (!canceled.get()) {
            try {
                // An onError completion throws ExecutionException here, which leaves both the loop
                // and transcode.
                end.get(100, TimeUnit.MILLISECONDS);
                return;
            } catch (TimeoutException e) {
                // still running
            }
        }
    }

    private void export() {
        // The caller built this; ref.element carries it in.
        Transformer transformer = (Transformer) ref.element;
        List<String> inputs = new ArrayList<>();
        for (VideoClip clip : request.clips) {
            inputs.add(clip.path);
        }
        // A render canceled before the start is posted never starts, so it writes no output.
        FutureTask<Void> start = new FutureTask<>(() -> {
            if (!canceled.get()) {
                transformer.start(inputs, effects, audioProcessors, output);
            }
            return null;
        });
        // Only the start runs on the handler; this worker thread does the waiting and polling.
        handler.post(start);
        try {
            // Blocks until the start has run; an exception thrown by start comes back wrapped in
            // ExecutionException.
            start.get();
            while (!canceled.get()) {
                // Progress is sent before the end check, so the value read on the pass that sees
                // the end is still reported.
                progress.invoke(Double.valueOf(transformer.getProgress()));
                if (transformer.isEnded()) {
                    break;
                }
                Thread.sleep(100);
            }
        } catch (ExecutionException e) {
            onError.invoke(e.getCause());
        } catch (InterruptedException e) {
            // Interrupting this worker reports the InterruptedException itself through onError.
            onError.invoke(e);
        }
    }
}
