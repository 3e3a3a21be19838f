/*
 * Tests audio extraction through the Dart-facing "extractAudio" call, using Robolectric's shadow
 * media extractor and codecs. Each test registers tracks for fake paths, starts a DartSide, and
 * checks the returned bytes or error code. The helpers read the 44-byte WAV header as
 * little-endian fields. The last test runs WavWriter directly under a shadow that gives samples
 * fixed times.
 */
package app.audio;

import static org.junit.Assert.*;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import app.media.EventFunction;
import com.example.fover.DartSide;
import com.google.common.util.concurrent.Uninterruptibles;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioExtractTest {
    /**
     * Registers the track for the path with the shadow extractor, so a later setDataSource on that
     * path finds it.
     */
    static void track(String path, MediaFormat format, byte[] data) {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data);
    }

    static byte[] extract(DartSide dart, String path, String format) {
        // The id is the path itself, so each call in one test needs its own path.
        DartSide.Reply r = dart.call("extractAudio", Map.of("id", path, "inputPath", path, "format", format));
        // Passes only when the reply has no error code; the message is the failure text.
        assertNull(r.message, r.code);
        return (byte[]) r.value;
    }

    static ByteBuffer le(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Checks both size fields of the header: for 100 data bytes the file is 144 bytes, so the int
     * at 40 is 100 and the one at 4 is 136. Returns the bytes after the header.
     */
    static byte[] data(byte[] wav) {
        assertEquals(wav.length - 44, le(wav).getInt(40));
        assertEquals(wav.length - 8, le(wav).getInt(4));
        return Arrays.copyOfRange(wav, 44, wav.length);
    }

    @Test
    public void extractsPcmTrackToWav() {
        byte[] pcm = new byte[100];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) i;
        track("/pcm", MediaFormat.createAudioFormat("audio/raw", 8000, 2), pcm);
        DartSide dart = DartSide.start();
        byte[] wav = extract(dart, "/pcm", "wav");
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals(2, le(wav).getShort(22));
        assertEquals(8000, le(wav).getInt(24));
        // Byte rate is 8000 Hz × 2 channels × 2 bytes = 32000, which matches the 16 bits checked
        // next.
        assertEquals(32000, le(wav).getInt(28));
        assertEquals(16, le(wav).getShort(34));
        assertArrayEquals(pcm, data(wav));
        // The last progress event sent must be exactly 1.0.
        assertEquals(1.0, dart.progress.get(dart.progress.size() - 1).get("progress"));
    }

    @Test
    public void wavOfFloatAndCompressedTracksHolds16BitPcm() {
        MediaFormat floats = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
        // Marks the raw track as float samples, which the expected values below treat as 32-bit
        // floats.
        floats.setInteger("pcm-encoding", 4);
        ByteBuffer in = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putFloat(0.5f).putFloat(-1f).putFloat(2f);
        track("/float", floats, in.array());
        // The test decoder writes each input byte followed by a zero, giving one 16-bit
        // little-endian sample per byte.
        ShadowMediaCodec.addDecoder("audio/x-test", new ShadowMediaCodec.CodecConfig(64, 128, (src, out) -> {
            while (src.hasRemaining()) out.put(src.get()).put((byte) 0);
        }));
        track("/coded", MediaFormat.createAudioFormat("audio/x-test", 8000, 1), new byte[] {1, 2, 3});
        DartSide dart = DartSide.start();
        ByteBuffer s = le(data(extract(dart, "/float", "wav")));
        // Floats are scaled by 32767 and clamped: 0.5 gives 16383 (the .5 is dropped), -1 gives
        // -32767, and 2 is clamped to 32767.
        assertArrayEquals(new short[] {16383, -32767, 32767}, new short[] {s.getShort(), s.getShort(), s.getShort()});
        assertArrayEquals(new byte[] {1, 0, 2, 0, 3, 0}, data(extract(dart, "/coded", "wav")));
    }

    @Test
    public void mp3CopiesTheTrackSamples() {
        byte[] coded = {9, 8, 7, 6, 5};
        track("/mp3", MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), coded);
        // For mp3 output the track's samples come back byte for byte, with no WAV header.
        assertArrayEquals(coded, extract(DartSide.start(), "/mp3", "mp3"));
    }

    @Test
    public void failuresAndCancelAnswerTheirCodes() {
        track("/video", MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[4]);
        // A raw audio format with a MIME type but no sample rate, which the extraction must fail
        // on.
        MediaFormat noRate = new MediaFormat();
        noRate.setString("mime", "audio/raw");
        track("/broken", noRate, new byte[4]);
        CountDownLatch go = new CountDownLatch(1);
        ShadowMediaCodec.addDecoder("audio/x-slow", new ShadowMediaCodec.CodecConfig(64, 64, (src, out) -> {
            // Blocks decoding until the latch opens, so both jobs are still running when the
            // cancels arrive.
            Uninterruptibles.awaitUninterruptibly(go);
            out.put(src);
        }));
        track("/slow", MediaFormat.createAudioFormat("audio/x-slow", 8000, 1), new byte[8]);
        DartSide dart = DartSide.start();
        assertEquals("NO_AUDIO", dart.call("extractAudio", Map.of("id", "n", "inputPath", "/video", "format", "wav")).code);
        assertEquals("EXTRACT_ERROR", dart.call("extractAudio", Map.of("id", "e", "inputPath", "/broken", "format", "wav")).code);
        // send doesn't wait for the reply; idleUntil below runs the loop until both jobs have
        // answered.
        DartSide.Reply wav = dart.send("extractAudio", Map.of("id", "c", "inputPath", "/slow", "format", "wav"));
        DartSide.Reply peaks = dart.send("getWaveform", Map.of("id", "w", "inputPath", "/slow"));
        dart.call("cancel", Map.of("id", "c"));
        dart.call("cancel", Map.of("id", "w"));
        // Releasing the decoder only after both cancels proves that the running jobs see the
        // cancel.
        go.countDown();
        dart.idleUntil(() -> wav.answered && peaks.answered);
        assertEquals("CANCELED", wav.code);
        assertEquals("CANCELED", peaks.code);
    }

    /** Gives each 4-byte sample the time 1000 µs × its index. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        int index;

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // Each read is capped at 4 bytes, so a 20-byte track gives 5 samples.
            ByteBuffer sample = ByteBuffer.allocate(4);
            int size = super.readSampleData(sample, offset);
            if (size > 0) buffer.put(sample.array(), 0, size);
            return size;
        }

        @Implementation
        protected boolean advance() {
            index++;
            return super.advance();
        }

        @Implementation
        protected long getSampleTime() {
            // With the index raised on each advance, the 5 samples get times 0, 1000, 2000, 3000
            // and 4000.
            return index * 1000L;
        }
    }

    @Test
    @Config(shadows = TimedExtractor.class)
    public void wavWriterKeepsSamplesUpToEndTime() throws Exception {
        track("/timed", MediaFormat.createAudioFormat("audio/raw", 8000, 1), new byte[20]);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource("/timed");
        WavWriter writer = new WavWriter(File.createTempFile("end", ".wav"));
        writer.decodeTrack(extractor, 0, 0, 2000, new EventFunction(new AtomicBoolean(), new Handler(Looper.getMainLooper()), null, 1), () -> false);
        // With an end of 2000, the samples at 0, 1000 and 2000 are kept, 3 × 4 = 12 bytes, so the
        // end time is inclusive.
        assertEquals(12, data(Files.readAllBytes(writer.file.toPath())).length);
    }
}
