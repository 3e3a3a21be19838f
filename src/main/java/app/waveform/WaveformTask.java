/*
 * Works in three steps on the calling thread. WavWriter decodes the whole track into a file in
 * cacheDir, readPeaks scans that file's data chunk, and the result goes out through the Function1
 * callbacks. The volatile canceled flag is the only way to stop the task. It is polled while
 * decoding and checked once more afterwards, where it becomes a CancellationException. Every
 * failure, including a missing track, ends in onError, and the temporary WAV file is deleted on
 * every path.
 */
package app.waveform;

import android.media.MediaExtractor;
import android.os.Handler;
import android.os.Looper;

import app.audio.EditRendererFactory;
import app.audio.NoAudioException;
import app.audio.WavWriter;
import app.media.EventFunction;
import app.media.MediaStepCallback;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decodes the input's audio track to a cache WAV file and reduces it to one peak (0..1) per bucket
 * of sampleRate / samplesPerSecond frames. Without onChunk the data map goes to onDone; with it the
 * peaks first go out in chunks of at most 1000.
 */
public final class WaveformTask implements Runnable {

    public final File cacheDir;

    public final String id;

    public final String inputPath;

    /**
     * A value of 0 makes readPeaks throw ArithmeticException, which ends in onError.
     */
    public final int samplesPerSecond;

    /**
     * Wrapped in an EventFunction through a cast, so it must be a MediaStepCallback despite its
     * Function1 type.
     */
    public final Function1 onProgress;

    public final Function1 onChunk;

    public final Function1 onDone;

    public final Function1 onError;

    /**
     * Written by the bridge's cancel from another thread; volatile makes that write visible to the
     * decode loop's check.
     */
    public volatile boolean canceled;

    public WaveformTask(File cacheDir, String id, String inputPath, int samplesPerSecond, Function1 onProgress, Function1 onChunk, Function1 onDone, Function1 onError) {
        this.cacheDir = cacheDir;
        this.id = id;
        this.inputPath = inputPath;
        this.samplesPerSecond = samplesPerSecond;
        this.onProgress = onProgress;
        this.onChunk = onChunk;
        this.onDone = onDone;
        this.onError = onError;
    }

    @Override
    public final void run() {
        File wavFile = new File(this.cacheDir, "waveform_" + System.nanoTime() + ".wav");
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(this.inputPath);
            int track = EditRendererFactory.findAudioTrack(extractor);
            if (track < 0) {
                throw new NoAudioException("No audio track in " + this.inputPath);
            }
            WavWriter writer = new WavWriter(wavFile);
            // The EventFunction gets a fresh flag that nothing sets, so a cancel reaches decoding
            // only through the lambda passed below.
            EventFunction events = new EventFunction(new AtomicBoolean(false), new Handler(Looper.getMainLooper()), (MediaStepCallback) this.onProgress, 1);
            writer.decodeTrack(extractor, track, 0L, Long.MAX_VALUE, events, () -> this.canceled);
            if (this.canceled) {
                throw new CancellationException("Waveform generation was cancelled");
            }
            List<Double> peaks = readPeaks(writer);
            // Frames are data bytes divided by channels times bytes per sample. For example, 16000
            // bytes of 16-bit mono make 8000 frames, and at 8000 Hz the duration is 8000 × 1000 /
            // 8000 = 1000 ms.
            long frameCount = writer.bytesWritten / (writer.channelCount * (writer.bitsPerSample / 8));
            Map data = MapsKt.mapOf(new Pair("id", this.id), new Pair("peaks", peaks),
                    new Pair("samplesPerSecond", this.samplesPerSecond), new Pair("sampleRate", writer.sampleRate),
                    new Pair("duration", frameCount * 1000 / writer.sampleRate));
            if (this.onChunk != null) {
                // index marks each chunk's first peak. For example, 2500 peaks go out at indexes
                // 0, 1000 and 2000, and the last chunk holds 500.
                for (int index = 0; index < peaks.size(); index += 1000) {
                    // subList is only a view of peaks, so each chunk is copied into its own list.
                    List<Double> chunk = new ArrayList<>(peaks.subList(index, Math.min(index + 1000, peaks.size())));
                    this.onChunk.invoke(MapsKt.mapOf(new Pair("id", this.id), new Pair("index", index), new Pair("peaks", chunk)));
                }
            }
            // onDone gets the full data map in both modes, after every chunk has been sent.
            this.onDone.invoke(data);
        } catch (Exception e) {
            this.onError.invoke(e);
        } finally {
            extractor.release();
            // Runs on success, failure and cancel alike; delete just returns false if no file was
            // created.
            wavFile.delete();
        }
    }

    // Reads the data chunk bucket by bucket; each peak is the largest |sample| over all channels / 32768.
    private List<Double> readPeaks(WavWriter writer) throws java.io.IOException {
        int bytesPerSample = writer.bitsPerSample / 8;
        // At least one frame goes in each bucket. For example, 8000 Hz at 100 per second gives 80
        // frames, while 16000 per second would give 0 and is raised to 1.
        int framesPerBucket = Math.max(1, writer.sampleRate / this.samplesPerSecond);
        // 80 mono 16-bit frames make a 160-byte bucket.
        byte[] bucket = new byte[framesPerBucket * writer.channelCount * bytesPerSample];
        List<Double> peaks = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(writer.file)))) {
            // Assumes the data starts at byte 44, right after a canonical RIFF/WAVE header.
            in.skipBytes(44);
            // The last bucket may be short, so length covers only the bytes left. For example,
            // 16000 bytes in 160-byte buckets give exactly 100 peaks.
            for (long left = writer.bytesWritten; left > 0; left -= bucket.length) {
                int length = (int) Math.min(bucket.length, left);
                in.readFully(bucket, 0, length);
                int peak = 0;
                // The bound check skips a trailing partial sample, and stepping by bytesPerSample
                // walks the interleaved channels alike.
                for (int i = 0; i + bytesPerSample <= length; i += bytesPerSample) {
                    // 8-bit WAV samples are unsigned around 128; they are scaled up to 16 bits.
                    int sample = bytesPerSample == 1 ? ((bucket[i] & 0xff) - 128) << 8 : (short) ((bucket[i] & 0xff) | (bucket[i + 1] << 8));
                    // Math.abs(-32768) on an int is 32768, so a full-scale negative sample maps to
                    // exactly 1.0.
                    peak = Math.max(peak, Math.abs(sample));
                }
                // A tone at amplitude 16384, as in the example, gives peaks just under 0.5.
                peaks.add(peak / 32768.0d);
            }
        }
        return peaks;
    }
}
