/*
 * Converts one audio track from a MediaExtractor into a WAV file, either decoding compressed audio
 * through a MediaCodec or copying raw PCM samples straight from the extractor. decodeTrack fills
 * the format fields and writes a 44-byte header with zero sizes through writeHeader. It then
 * streams sample bytes after the header while counting them in bytesWritten, and finally calls
 * updateHeader to patch both size fields from that count. 32-bit float input is converted to
 * 16-bit little-endian samples on the way. Progress goes to the EventFunction from 0.0 to 1.0, and
 * a CancelCheck polled each loop step can stop early while still leaving a finished header.
 */
package app.audio;

import app.media.EventFunction;
import app.util.MathUtils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WavWriter {
    public final File file;
    /**
     * These defaults apply only until decodeTrack reads the track format; writeHeader and
     * updateHeader use whatever values are current when they run.
     */
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int bitsPerSample = 16;
    /**
     * Number of sample bytes written after the 44-byte header, reset at the start of each decode
     * and read by updateHeader; for float input it counts the converted 16-bit bytes, not the
     * bytes read.
     */
    public long bytesWritten;
    /**
     * True when samples arrive as 32-bit floats; they are then converted to 16-bit, so
     * bitsPerSample stays 16 in the header.
     */
    public boolean floatEncoding;

    public WavWriter(File file) {
        this.file = file;
    }

    /**
     * The track format must carry sample-rate and channel-count keys, since getInteger is called
     * on them unconditionally. startUs and endUs bound the copied range in microseconds, and an
     * endUs of Long.MAX_VALUE reads to the end with no intermediate progress. The extractor is
     * left with the track selected and positioned where reading stopped.
     */
    public final void decodeTrack(MediaExtractor mediaExtractor, int trackIndex, long startUs, long endUs, EventFunction eventFunction, CancelCheck cancelCheck) throws IOException {
        MediaFormat trackFormat = mediaExtractor.getTrackFormat(trackIndex);
        this.sampleRate = trackFormat.getInteger("sample-rate");
        this.channelCount = trackFormat.getInteger("channel-count");
        this.bitsPerSample = 16;
        String mime = trackFormat.getString("mime");
        if (mime == null) {
            throw new IllegalArgumentException("No MIME type in audio format");
        }
        // Any MIME type other than the two raw PCM types goes through a decoder; the else branch
        // copies extractor samples directly.
        if (!mime.equalsIgnoreCase("audio/raw") && !mime.equalsIgnoreCase("audio/pcm")) {
            MediaCodec codec = null;
            FileOutputStream stream = null;
            try {
                this.bytesWritten = 0L;
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(trackFormat, null, null, 0);
                codec.start();
                // The output format read right after start may lack keys, so each one falls back
                // to the track format; a later format-change event can still correct them.
                MediaFormat outputFormat = codec.getOutputFormat();
                int outputSampleRate;
                if (outputFormat.containsKey("sample-rate")) {
                    outputSampleRate = outputFormat.getInteger("sample-rate");
                } else {
                    outputSampleRate = trackFormat.getInteger("sample-rate");
                }
                this.sampleRate = outputSampleRate;
                this.channelCount = outputFormat.containsKey("channel-count") ? outputFormat.getInteger("channel-count") : trackFormat.getInteger("channel-count");
                // Encoding 3 maps to 8-bit samples, 4 to float input written as 16-bit, and 2, any
                // other value or a missing key to 16-bit integer samples.
                if (outputFormat.containsKey("pcm-encoding")) {
                    int encoding = outputFormat.getInteger("pcm-encoding");
                    if (encoding != 2) {
                        if (encoding != 3) {
                            if (encoding != 4) {
                                this.bitsPerSample = 16;
                                this.floatEncoding = false;
                            } else {
                                this.bitsPerSample = 16;
                                this.floatEncoding = true;
                            }
                        } else {
                            this.bitsPerSample = 8;
                            this.floatEncoding = false;
                        }
                    } else {
                        this.bitsPerSample = 16;
                        this.floatEncoding = false;
                    }
                } else {
                    this.bitsPerSample = 16;
                    this.floatEncoding = false;
                }
                mediaExtractor.selectTrack(trackIndex);
                if (startUs > 0) {
                    // Seeking to the closest sync sample can land before or after startUs, so
                    // output may not begin exactly there.
                    mediaExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                // Truncates any existing file; the header goes first so samples start at byte 44,
                // the layout updateHeader relies on.
                stream = new FileOutputStream(this.file);
                writeHeader(stream);
                // durationUs only drives progress; for example startUs 1,000,000 and endUs
                // 5,000,000 give 4,000,000, so a sample at 3,000,000 reports
                // MathUtils.fraction(0.5).
                long durationUs = Long.MAX_VALUE;
                if (endUs != Long.MAX_VALUE) {
                    durationUs = endUs - startUs;
                }
                eventFunction.invoke(0.0d);
                boolean outputDone = false;
                boolean inputDone = false;
                while (!outputDone) {
                    // Checked once per iteration; breaking out still closes the stream, patches
                    // the header and reports 1.0 below.
                    boolean cancelled = ((Boolean) cancelCheck.isCancelled()).booleanValue();
                    if (cancelled) {
                        break;
                    }
                    if (!inputDone) {
                        // Waits up to 10,000 microseconds; a negative index just skips feeding
                        // input this round.
                        int inputIndex = codec.dequeueInputBuffer(10000L);
                        if (inputIndex >= 0) {
                            ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                            inputBuffer.clear();
                            int readSampleData = mediaExtractor.readSampleData(inputBuffer, 0);
                            long sampleTime = mediaExtractor.getSampleTime();
                            // With endUs at Long.MAX_VALUE, input ends only when the extractor
                            // runs out of samples.
                            if (readSampleData < 0 || sampleTime > endUs) {
                                // End of stream is queued as an empty buffer so the codec drains
                                // its remaining output.
                                codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(inputIndex, 0, readSampleData, sampleTime, 0);
                                // advance comes after queueing so the sample just read is handed
                                // to the codec before moving on.
                                mediaExtractor.advance();
                                if (durationUs != Long.MAX_VALUE) {
                                    eventFunction.invoke(MathUtils.fraction((double) (sampleTime - startUs) / durationUs));
                                }
                            }
                        }
                    }
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // Negative results other than a format change, such as a timeout,
                    // fall through and the loop polls again.
                    int dequeueOutputBuffer = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                    if (dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = codec.getOutputFormat();
                        // Only fields that are present and differ count as a change, so a repeated
                        // format event with the same values leaves the header alone.
                        boolean formatChanged = false;
                        if (newFormat.containsKey("sample-rate")) {
                            int newSampleRate = newFormat.getInteger("sample-rate");
                            if (newSampleRate != this.sampleRate) {
                                this.sampleRate = newSampleRate;
                                formatChanged = true;
                            }
                        }
                        if (newFormat.containsKey("channel-count")) {
                            int newChannelCount = newFormat.getInteger("channel-count");
                            if (newChannelCount != this.channelCount) {
                                this.channelCount = newChannelCount;
                                formatChanged = true;
                            }
                        }
                        if (newFormat.containsKey("pcm-encoding")) {
                            int newEncoding = newFormat.getInteger("pcm-encoding");
                            // Same mapping as the initial format: 3 is 8-bit, 4 is float converted
                            // to 16-bit, any other value is 16-bit integer.
                            if (newEncoding != 2) {
                                if (newEncoding != 3) {
                                    if (newEncoding != 4) {
                                        if (this.bitsPerSample != 16 || this.floatEncoding) {
                                            this.bitsPerSample = 16;
                                            this.floatEncoding = false;
                                            formatChanged = true;
                                        }
                                    } else if (this.bitsPerSample != 16 || !this.floatEncoding) {
                                        this.bitsPerSample = 16;
                                        this.floatEncoding = true;
                                        formatChanged = true;
                                    }
                                } else if (this.bitsPerSample != 8 || this.floatEncoding) {
                                    this.bitsPerSample = 8;
                                    this.floatEncoding = false;
                                    formatChanged = true;
                                }
                            } else if (this.bitsPerSample != 16 || this.floatEncoding) {
                                this.bitsPerSample = 16;
                                this.floatEncoding = false;
                                formatChanged = true;
                            }
                        }
                        if (formatChanged) {
                            // Flushes before the header region is overwritten through a separate
                            // RandomAccessFile handle; the stream keeps appending after the
                            // samples already written.
                            stream.flush();
                            // Rewrite the header for the new format; the sizes are filled in by updateHeader() at the end
                            try (RandomAccessFile randomAccessFile = new RandomAccessFile(this.file, "rw")) {
                                randomAccessFile.seek(0L);
                                // For 44100 Hz, 2 channels and 16 bits this is 1,411,200 bits,
                                // giving a byteRate of 176,400 and a blockAlign of 4 bytes per
                                // frame.
                                int bitsPerSecond = this.sampleRate * this.channelCount * this.bitsPerSample;
                                int byteRate = bitsPerSecond / 8;
                                short blockAlign = (short) ((this.channelCount * this.bitsPerSample) / 8);
                                ByteBuffer header = ByteBuffer.allocate(44);
                                header.order(ByteOrder.LITTLE_ENDIAN);
                                header.putInt(1179011410);
                                // Size fields are written as 0 here; updateHeader overwrites them
                                // at offsets 4 and 40 once bytesWritten is final.
                                header.putInt(0);
                                header.putInt(1163280727);
                                header.putInt(544501094);
                                header.putInt(16);
                                header.putShort((short) 1);
                                header.putShort((short) this.channelCount);
                                header.putInt(this.sampleRate);
                                header.putInt(byteRate);
                                header.putShort(blockAlign);
                                header.putShort((short) this.bitsPerSample);
                                header.putInt(1635017060);
                                header.putInt(0);
                                randomAccessFile.write(header.array());
                            }
                        }
                    } else if (dequeueOutputBuffer >= 0) {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(dequeueOutputBuffer);
                        // A buffer flagged end of stream may still carry data, so it is written
                        // before the loop exits.
                        outputDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        if (bufferInfo.size > 0) {
                            // Position and limit come from bufferInfo because the codec can place
                            // the payload at an offset inside its buffer.
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                            outputBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            if (this.floatEncoding) {
                                // Convert 32-bit float samples to 16-bit PCM
                                int sampleCount = bufferInfo.size / 4;
                                ByteBuffer converted = ByteBuffer.allocate(sampleCount * 2);
                                converted.order(ByteOrder.LITTLE_ENDIAN);
                                for (int n = 0; n < sampleCount; n++) {
                                    converted.putShort((short) (MathUtils.clamp(outputBuffer.getFloat(), -1.0f) * Short.MAX_VALUE));
                                }
                                stream.write(converted.array());
                                this.bytesWritten += converted.array().length;
                            } else {
                                byte[] bytes = new byte[bufferInfo.size];
                                outputBuffer.get(bytes);
                                stream.write(bytes);
                                this.bytesWritten += bufferInfo.size;
                            }
                        }
                        // Every dequeued output buffer is handed back, including empty ones, so
                        // the codec can reuse it for further output.
                        codec.releaseOutputBuffer(dequeueOutputBuffer, false);
                    }
                }
                // The stream is closed before updateHeader reopens the file, so all sample bytes
                // are on disk when the sizes are patched.
                stream.flush();
                stream.close();
                updateHeader();
                eventFunction.invoke(1.0d);
            } catch (Throwable th) {
                // On failure updateHeader is skipped, so a partial file keeps zeroed size fields;
                // stream and codec are released and the error is rethrown.
                if (stream != null) {
                    stream.close();
                }
                if (codec != null) {
                    codec.stop();
                }
                if (codec != null) {
                    codec.release();
                }
                throw th;
            }
            // Reached only after a normal exit from the loop; the catch block handles release when
            // an error is thrown.
            codec.stop();
            codec.release();
            return;
        } else {
            FileOutputStream stream = null;
            try {
                this.bytesWritten = 0L;
                // The encoding is read from the track format itself, since no decoder reports an
                // output format in this branch.
                if (trackFormat.containsKey("pcm-encoding")) {
                    int encoding = trackFormat.getInteger("pcm-encoding");
                    if (encoding != 2) {
                        if (encoding != 3) {
                            if (encoding != 4) {
                                this.bitsPerSample = 16;
                                this.floatEncoding = false;
                            } else {
                                this.bitsPerSample = 16;
                                this.floatEncoding = true;
                            }
                        } else {
                            this.bitsPerSample = 8;
                            this.floatEncoding = false;
                        }
                    } else {
                        this.bitsPerSample = 16;
                        this.floatEncoding = false;
                    }
                } else {
                    this.bitsPerSample = 16;
                    this.floatEncoding = false;
                }
                mediaExtractor.selectTrack(trackIndex);
                if (startUs > 0) {
                    mediaExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                stream = new FileOutputStream(this.file);
                writeHeader(stream);
                // One 1,048,576-byte buffer is reused for every extractor sample.
                ByteBuffer sampleBuffer = ByteBuffer.allocate(1048576);
                long durationUs = Long.MAX_VALUE;
                if (endUs != Long.MAX_VALUE) {
                    durationUs = endUs - startUs;
                }
                eventFunction.invoke(0.0d);
                while (true) {
                    if (((Boolean) cancelCheck.isCancelled()).booleanValue()) {
                        break;
                    }
                    sampleBuffer.clear();
                    int readSampleData = mediaExtractor.readSampleData(sampleBuffer, 0);
                    if (readSampleData < 0) {
                        break;
                    }
                    long sampleTime = mediaExtractor.getSampleTime();
                    // The first sample past endUs is not written and ends the copy.
                    if (sampleTime > endUs) {
                        break;
                    }
                    // Position and limit are set explicitly so get copies exactly the bytes
                    // reported by readSampleData.
                    sampleBuffer.position(0);
                    sampleBuffer.limit(readSampleData);
                    byte[] bytes = new byte[readSampleData];
                    sampleBuffer.get(bytes);
                    if (this.floatEncoding) {
                        // Convert 32-bit float samples to 16-bit PCM
                        ByteBuffer samples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        // Same float conversion as the decoder branch: readSampleData / 4 samples,
                        // two output bytes each.
                        int sampleCount = readSampleData / 4;
                        ByteBuffer converted = ByteBuffer.allocate(sampleCount * 2).order(ByteOrder.LITTLE_ENDIAN);
                        for (int n = 0; n < sampleCount; n++) {
                            converted.putShort((short) (MathUtils.clamp(samples.getFloat(), -1.0f) * Short.MAX_VALUE));
                        }
                        stream.write(converted.array());
                        this.bytesWritten += converted.array().length;
                    } else {
                        stream.write(bytes);
                        this.bytesWritten += readSampleData;
                    }
                    if (durationUs != Long.MAX_VALUE) {
                        eventFunction.invoke(MathUtils.fraction((double) (sampleTime - startUs) / durationUs));
                    }
                    // Advancing last means a break above leaves the extractor on the sample that
                    // was not written.
                    mediaExtractor.advance();
                }
                stream.flush();
                stream.close();
            } catch (Throwable th) {
                if (stream != null) {
                    stream.close();
                }
                throw th;
            }
            updateHeader();
            eventFunction.invoke(1.0d);
        }
    }

    // Writes a 44-byte WAV header (RIFF, WAVE, fmt and data chunks) with an empty data chunk
    public final void writeHeader(FileOutputStream fileOutputStream) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44);
        header.order(ByteOrder.LITTLE_ENDIAN);
        int bitsPerSecond = this.sampleRate * this.channelCount * this.bitsPerSample;
        int byteRate = bitsPerSecond / 8;
        short blockAlign = (short) ((this.channelCount * this.bitsPerSample) / 8);
        int dataSize = 0;
        // Layout is tag, RIFF size, two tags, fmt size 16, format 1, channel count, sample rate,
        // byte rate, block align, bits per sample, tag, data size, totalling 44 bytes and putting
        // the data size at offset 40.
        header.putInt(1179011410);
        // The RIFF size counts everything after its own first 8 bytes: 36 header bytes plus the
        // data, so 36 while the data is empty.
        header.putInt(dataSize + 36);
        header.putInt(1163280727);
        header.putInt(544501094);
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) this.channelCount);
        header.putInt(this.sampleRate);
        header.putInt(byteRate);
        header.putShort(blockAlign);
        header.putShort((short) this.bitsPerSample);
        header.putInt(1635017060);
        header.putInt(dataSize);
        fileOutputStream.write(header.array());
    }

    // Patches the RIFF chunk size and the data chunk size with the number of bytes written
    public final void updateHeader() throws IOException {
        long written = this.bytesWritten;
        // Counts up to 4294967295 are cast to int, whose little-endian bytes still hold the
        // unsigned 32-bit size (3,000,000,000 becomes a negative int with the same bits); larger
        // counts become -1, all bits set.
        int dataSize = written > 4294967295L ? -1 : (int) written;
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(this.file, "rw")) {
            // Offset 4 holds the RIFF size and offset 40 the data size, matching the layout
            // writeHeader produces.
            randomAccessFile.seek(4L);
            ByteBuffer riffSize = ByteBuffer.allocate(4);
            riffSize.order(ByteOrder.LITTLE_ENDIAN);
            riffSize.putInt(dataSize + 36);
            riffSize.flip();
            randomAccessFile.write(riffSize.array());
            randomAccessFile.seek(40L);
            ByteBuffer dataChunkSize = ByteBuffer.allocate(4);
            dataChunkSize.order(ByteOrder.LITTLE_ENDIAN);
            dataChunkSize.putInt(dataSize);
            dataChunkSize.flip();
            randomAccessFile.write(dataChunkSize.array());
        }
    }
}
