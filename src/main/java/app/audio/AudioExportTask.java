/*
 * Exports one audio track of request.inputPath to output on the calling thread, then reports
 * through three callbacks. Progress fractions go through an EventFunction tied to handler, and the
 * finished file's bytes go to onBytes. A missing track, a cancel or any thrown exception goes to
 * onError. Kind 0 hands decoding to WavWriter.decodeTrack, and any other kind copies the encoded
 * samples unchanged into a MediaMuxer. The shared canceled flag is polled during the work and
 * checked again afterwards, so a cancel that lands after the last sample still ends as a
 * CancellationException rather than as bytes.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;

import app.media.EventFunction;
import app.media.MediaStepCallback;
import app.util.MathUtils;

import audioedit.AudioEditRequest;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes the input's audio track to the output file: kind 0 decodes it to WAV, kind 1 copies its
 * samples into a muxer. The file's bytes go to onBytes, any failure or a cancel to onError.
 */
public final class AudioExportTask implements Runnable {

    /**
     * 0 selects the WAV path, and any other value takes copyTrack.
     */
    public final int kind;

    public final AudioEditRequest request;

    public final File output;

    public final Handler handler;

    /**
     * Shared with whoever cancels the export; it is read between samples and once more after the
     * export returns.
     */
    public final AtomicBoolean canceled;

    public final MediaStepCallback progress;

    /**
     * Receives the whole output file as one byte array, read back only after the track is fully
     * written.
     */
    public final MediaStepCallback onBytes;

    public final MediaStepCallback onError;

    public AudioExportTask(AudioEditRequest request, EditRendererFactory factory, File output, Handler handler, AtomicBoolean canceled, MediaStepCallback progress, MediaStepCallback onBytes, MediaStepCallback onError, int kind) {
        this.kind = kind;
        this.request = request;
        this.output = output;
        this.handler = handler;
        this.canceled = canceled;
        this.progress = progress;
        this.onBytes = onBytes;
        this.onError = onError;
    }

    @Override
    public final void run() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // An unreadable path throws here, the catch routes that exception to onError, and
            // finally still releases the extractor.
            extractor.setDataSource(this.request.inputPath);
            int track = EditRendererFactory.findAudioTrack(extractor);
            // A negative index means the input has no audio track; this is reported before
            // anything is written to output.
            if (track < 0) {
                this.onError.invoke(new NoAudioException("No audio track in " + this.request.inputPath));
                return;
            }
            EventFunction events = new EventFunction(this.canceled, this.handler, this.progress, 1);
            if (this.kind == 0) {
                // The cancel check is a lambda over the same flag, so decoding stops on the same
                // cancel that copyTrack polls.
                new WavWriter(this.output).decodeTrack(extractor, track, this.request.startUs, this.request.endUs, events, () -> this.canceled.get());
            } else {
                copyTrack(extractor, track, events);
            }
            // Both paths return normally when they stop on a cancel, so this check keeps a partial
            // file from being sent to onBytes.
            if (this.canceled.get()) {
                this.onError.invoke(new CancellationException("Audio extraction was cancelled"));
            } else {
                // The whole file is read into memory, and an IOException from the read also
                // reaches onError through the catch.
                this.onBytes.invoke(Files.readAllBytes(this.output.toPath()));
            }
        } catch (Exception e) {
            this.onError.invoke(e);
        } finally {
            extractor.release();
        }
    }

    // Copies the track's samples unchanged, bounded by startUs and endUs as WavWriter bounds them.
    private void copyTrack(MediaExtractor extractor, int track, EventFunction events) throws IOException {
        MediaFormat format = extractor.getTrackFormat(track);
        // The muxer creates the output file, with the container chosen from request.format by
        // outputFormatFor.
        MediaMuxer muxer = new MediaMuxer(this.output.getPath(), EditRendererFactory.outputFormatFor(this.request.format));
        try {
            // The track is added before start, as MediaMuxer requires, and the source format is
            // passed unchanged, so the samples are not re-encoded.
            int muxerTrack = muxer.addTrack(format);
            muxer.start();
            extractor.selectTrack(track);
            long startUs = this.request.startUs;
            long endUs = this.request.endUs;
            if (startUs > 0) {
                // The closest sync sample can fall before or after startUs. A startUs of 0 skips
                // the seek and begins at the first sample.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
            // A single 1 MiB buffer is reused for every sample and cleared before each read.
            ByteBuffer buffer = ByteBuffer.allocate(1048576);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            events.invoke(0.0d);
            while (!this.canceled.get()) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                long sampleTime = extractor.getSampleTime();
                // readSampleData returns a negative size at the end of the track. Only a sample
                // later than endUs ends the copy, so a sample at exactly endUs is still written.
                if (size < 0 || sampleTime > endUs) {
                    break;
                }
                info.set(0, size, sampleTime, extractor.getSampleFlags());
                muxer.writeSampleData(muxerTrack, buffer, info);
                // An open end (Long.MAX_VALUE) gives no span to divide by, so only 0.0 and 1.0 are
                // reported. With startUs 0 and endUs 2000000, a sample at 500000 reports 0.25.
                if (endUs != Long.MAX_VALUE) {
                    events.invoke(MathUtils.fraction((double) (sampleTime - startUs) / (endUs - startUs)));
                }
                extractor.advance();
            }
            // stop and the final 1.0 event also run after a cancel; run then reports the cancel
            // instead of the bytes.
            muxer.stop();
            events.invoke(1.0d);
        } finally {
            muxer.release();
        }
    }
}
