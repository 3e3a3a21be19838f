/*
 * Dispatches each method call by name and starts its work off the main thread. getMetadata,
 * hasAudioTrack and the waveform calls each get a plain Thread, getThumbnails runs on the IO
 * dispatcher, and extractAudio and renderVideo are handed to the factory. Extract, waveform and
 * render jobs are recorded by their Dart id in three concurrent maps, and cancel consults these
 * maps to stop a job. Callback objects carry this bridge, the id and a numeric kind that tells
 * them apart. An unknown method name is answered with notImplemented.
 */
package app.media;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import app.audio.EditRendererFactory;
import app.extract.ExtractTask;
import app.keyframes.ThumbnailLoadTask;
import app.metadata.MediaMetadata;
import app.render.RenderTask;
import app.thumbnail.BitmapProcessor;
import app.waveform.WaveformTask;

import audioedit.AudioEditRequest;

import common.ExportResult;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import videoedit.ColorFilterEntry;
import videoedit.EditRequest;
import videoedit.TrackVolume;
import videoedit.VideoClip;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers Dart's calls on the media_editor channel. Each job runs off the main thread, and every
 * answer and progress event is posted back to handler, on the main looper.
 */
public final class PlayerBridge implements MethodChannel.MethodCallHandler {

    /**
     * Bound to the main looper, so posted Runnables run on the main thread, where Flutter's Result
     * and EventSink calls belong.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final EditRendererFactory factory;

    // Bound and cleared by ListenerBinder: progress events, and the waveform stream.
    public volatile EventChannel.EventSink listener;
    public volatile EventChannel.EventSink eventSink;

    /**
     * Keyed by the id sent from Dart, so a second job with the same id replaces the first entry
     * and cancel then reaches only the newer one.
     */
    public final Map<String, ExtractTask> extractTasks = new ConcurrentHashMap<>();
    public final Map<String, RenderTask> renderTasks = new ConcurrentHashMap<>();
    public final Map<String, WaveformTask> waveformTasks = new ConcurrentHashMap<>();

    public PlayerBridge(EditRendererFactory factory) {
        this.factory = factory;
    }

    /**
     * Safe to call from a worker thread; the value and the job id are handed to the main thread as
     * a ProgressEventTask.
     */
    public void updateProgress(double progress, String id) {
        handler.post(new ProgressEventTask(this, id, progress));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Read for every method; each is null when the call did not send it.
        String id = call.argument("id");
        String inputPath = call.argument("inputPath");
        switch (call.method) {
            case "getMetadata":
                // The main thread returns at once, and readMetadata posts the answer from its own
                // thread.
                new Thread(() -> readMetadata(inputPath, result)).start();
                return;
            case "hasAudioTrack":
                new Thread(() -> checkAudioTrack(inputPath, result)).start();
                return;
            case "getThumbnails": {
                // Numbers from the channel may arrive as Integer or Long, so each is widened
                // through Number. A missing list gives an empty one.
                List<Number> times = call.argument("timestamps");
                List<Long> timestamps = new ArrayList<>();
                if (times != null) {
                    for (Number time : times) {
                        timestamps.add(time.longValue());
                    }
                }
                Number maxCount = call.argument("maxCount");
                // maxCount stays null when absent. width, height and quality are unboxed without a
                // null check, so getThumbnails must always send them.
                MediaMetadata metadata = new MediaMetadata(id, inputPath, timestamps,
                        maxCount != null ? maxCount.intValue() : null,
                        ((Number) call.argument("width")).intValue(), ((Number) call.argument("height")).intValue(),
                        call.argument("boxFit"), call.argument("outputFormat"), ((Number) call.argument("quality")).intValue());
                ThumbnailLoadTask task = new ThumbnailLoadTask(metadata, new BitmapProcessor(),
                        new CallbackFunction(0, this, metadata), new EventFunction(this, metadata, result, 0),
                        new ResultPoster(this, result, 2));
                // The job runs on GlobalScope with the IO dispatcher and gets no entry in any task
                // map, so cancel cannot reach it.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        (scope, continuation) -> task.run(continuation));
                return;
            }
            case "extractAudio": {
                Number startUs = call.argument("startUs");
                Number endUs = call.argument("endUs");
                // Missing startUs and endUs become 0 and Long.MAX_VALUE, which is the whole track.
                // AudioExportTask treats Long.MAX_VALUE as an open end when it reports progress.
                AudioEditRequest request = new AudioEditRequest(inputPath, call.argument("format"), call.argument("outputPath"),
                        startUs != null ? startUs.longValue() : 0L, endUs != null ? endUs.longValue() : Long.MAX_VALUE);
                ExtractTask task = new ExtractTask(result);
                extractTasks.put(id, task);
                // The task keeps only the canceled flag of the task that exportAudio returns;
                // cancel(id) sets that flag.
                task.canceled = factory.exportAudio(request, new MediaStepCallback(this, id, 0),
                        new MediaStepCallback(this, id, 1), new MediaStepCallback(this, id, 2)).canceled;
                return;
            }
            case "getWaveform":
            case "startWaveformStream": {
                Number perSecond = call.argument("samplesPerSecond");
                // Defaults to 100 peaks per second, so a 44100 Hz track gets 441 frames per bucket
                // in WaveformTask.
                int samplesPerSecond = perSecond != null ? perSecond.intValue() : 100;
                boolean stream = call.method.equals("startWaveformStream");
                File cacheDir = factory.context.getCacheDir();
                // The stream variant sends peaks through ChunkCallback and finishes through
                // MediaStepCallback kinds 3 and 4. The one-shot variant has no chunk callback and
                // ends through WaveformCallback, which holds the Result.
                WaveformTask task = stream
                        ? new WaveformTask(cacheDir, id, inputPath, samplesPerSecond, new MediaStepCallback(this, id, 5),
                                new ChunkCallback(this), new MediaStepCallback(this, id, 3), new MediaStepCallback(this, id, 4))
                        : new WaveformTask(cacheDir, id, inputPath, samplesPerSecond, new MediaStepCallback(this, id, 5),
                                null, new WaveformCallback(this, id, result, 0), new WaveformCallback(this, id, result, 1));
                waveformTasks.put(id, task);
                new Thread(task).start();
                // A stream call is answered at once with null, before any peaks exist.
                // getWaveform's Result is left to its WaveformCallback.
                if (stream) {
                    result.success(null);
                }
                return;
            }
            case "renderVideo": {
                // Recorded under id before export runs; exportResult and canceled are filled in
                // only when export returns without throwing.
                RenderTask task = new RenderTask(result);
                renderTasks.put(id, task);
                try {
                    ExportResult exportResult = factory.export(editRequest(call), new MediaStepCallback(this, id, 6),
                            new MediaStepCallback(this, id, 7), new MediaStepCallback(this, id, 8));
                    task.exportResult = exportResult;
                    task.canceled = exportResult.handle.canceled;
                } catch (RuntimeException e) {
                    // A RuntimeException from export goes to a new kind-8 MediaStepCallback, the
                    // same kind that was passed to export as its last callback.
                    new MediaStepCallback(this, id, 8).invoke(e);
                }
                return;
            }
            case "cancel":
                // Acknowledged with null whatever the id; a cancelled render also gets its own
                // CANCELED error on its Result.
                cancel(id);
                result.success(null);
                return;
            default:
                result.notImplemented();
        }
    }

    private void readMetadata(String inputPath, MethodChannel.Result result) {
        // try-with-resources releases the retriever on success and on failure.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(inputPath);
            Map<String, Object> meta = new HashMap<>();
            // File.length gives 0 for a path it cannot read. For the example clip it is 4096.
            meta.put("fileSize", new File(inputPath).length());
            // duration is parsed as a long and the other values as ints. A non-numeric string
            // throws NumberFormatException and sends the whole call to the catch. With the
            // example's values the map holds duration 1000, width 640, height 360, rotation 90 and
            // bitrate 32768.
            meta.put("duration", Long.parseLong(metadataValue(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION)));
            meta.put("width", Integer.parseInt(metadataValue(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            meta.put("height", Integer.parseInt(metadataValue(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            meta.put("rotation", Integer.parseInt(metadataValue(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            meta.put("bitrate", Integer.parseInt(metadataValue(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE)));
            new ResultPoster(this, result, 0).invoke(meta);
        } catch (Exception e) {
            new ResultPoster(this, result, 1).invoke(e);
        }
    }

    // A value the file does not have reads as 0.
    private static String metadataValue(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value != null ? value : "0";
    }

    private void checkAudioTrack(String inputPath, MethodChannel.Result result) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(inputPath);
            // The answer is true only for a non-negative track index. An unreadable path goes to
            // the catch rather than answering false.
            new ResultPoster(this, result, 3).invoke(EditRendererFactory.findAudioTrack(extractor) >= 0);
        } catch (Exception e) {
            new ResultPoster(this, result, 4).invoke(e);
        } finally {
            extractor.release();
        }
    }

    /**
     * Builds the render request. clips must be sent because its loop has no null check. Every
     * other list, number or map falls back to null, an empty value or a fixed flag default.
     */
    private static EditRequest editRequest(MethodCall call) {
        List<VideoClip> clips = new ArrayList<>();
        for (Map<String, Object> clip : call.<List<Map<String, Object>>>argument("clips")) {
            Number volume = (Number) clip.get("volume");
            // A clip without volume passes null to VideoClip.
            clips.add(new VideoClip((String) clip.get("inputPath"), volume != null ? volume.floatValue() : null));
        }
        List<ColorFilterEntry> colorFilters = new ArrayList<>();
        List<Map<String, Object>> filters = call.argument("colorFilters");
        if (filters != null) {
            for (Map<String, Object> filter : filters) {
                Number start = (Number) filter.get("startUs");
                Number end = (Number) filter.get("endUs");
                // matrix is passed on as received, and a missing startUs or endUs stays null.
                colorFilters.add(new ColorFilterEntry((List) filter.get("matrix"),
                        start != null ? start.longValue() : null, end != null ? end.longValue() : null));
            }
        }
        List<TrackVolume> trackVolumes = new ArrayList<>();
        List<Number> volumes = call.argument("trackVolumes");
        if (volumes != null) {
            for (Number volume : volumes) {
                trackVolumes.add(new TrackVolume(volume.floatValue()));
            }
        }
        Number rotateTurns = call.argument("rotateTurns");
        Number blur = call.argument("blur");
        Number playbackSpeed = call.argument("playbackSpeed");
        Number bitrate = call.argument("bitrate");
        List overlays = call.argument("overlays");
        Map exportSettings = call.argument("exportSettings");
        // flipX and flipY are true only when sent as true. includeVideoAudio is true unless sent
        // as false, so a missing or null value keeps the audio.
        return new EditRequest(clips, call.argument("outputFormat"), call.argument("outputPath"),
                rotateTurns != null ? rotateTurns.intValue() : null,
                Boolean.TRUE.equals(call.argument("flipX")), Boolean.TRUE.equals(call.argument("flipY")), colorFilters,
                blur != null ? blur.doubleValue() : null, playbackSpeed != null ? playbackSpeed.floatValue() : null,
                bitrate != null ? bitrate.intValue() : null, trackVolumes,
                !Boolean.FALSE.equals(call.argument("includeVideoAudio")),
                overlays != null ? overlays : Collections.emptyList(),
                exportSettings != null ? exportSettings : Collections.emptyMap());
    }

    // A render is stopped through its handle and answered at once; an extract or waveform task sees
    // its flag and answers CANCELED itself. An unknown id changes nothing.
    private void cancel(String id) {
        // Removing the render entry means a second cancel for this id skips this branch, and
        // finishWithError's completed flag keeps the Result from being answered twice.
        RenderTask renderTask = renderTasks.remove(id);
        if (renderTask != null) {
            renderTask.exportResult.handle.cancel();
            RenderTask.finishWithError(renderTask, "CANCELED", "Render was cancelled");
        }
        // Extract and waveform entries are looked up but stay in their maps.
        ExtractTask extractTask = extractTasks.get(id);
        if (extractTask != null) {
            extractTask.canceled.set(true);
        }
        WaveformTask waveformTask = waveformTasks.get(id);
        if (waveformTask != null) {
            // A volatile boolean that WaveformTask reads through its cancel check while decoding.
            waveformTask.canceled = true;
        }
    }
}
