/*
 * Checks waveform peaks over synthetic raw audio registered with the extractor shadow. Peaks come
 * back either in a single getWaveform reply or as chunks streamed on the waveform event channel.
 * The track helper writes little-endian 16-bit samples, and the expected peak counts and levels
 * follow from its frame counts and amplitude.
 */
package app.waveform;

import static org.junit.Assert.*;

import android.media.MediaFormat;

import com.example.fover.DartSide;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WaveformTest {
    /** Lays a 1000 Hz mono track: loud frames of ±amplitude, then quiet frames of silence. */
    static void track(String path, int loud, int quiet, int amplitude) {
        // Each mono frame takes two bytes. allocate zero-fills the buffer, so the quiet frames
        // need no writes.
        ByteBuffer pcm = ByteBuffer.allocate(2 * (loud + quiet)).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < loud; i++) pcm.putShort((short) (i % 2 == 0 ? amplitude : -amplitude));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/raw", 1000, 1), pcm.array());
    }

    @Test
    public void peaksFollowTheShapeOfTheSound() {
        track("/shape", 1000, 1000, 16384);
        DartSide.Reply r = DartSide.start().call("getWaveform", Map.of("id", "w", "inputPath", "/shape"));
        Map data = (Map) r.value;
        List<Double> peaks = (List<Double>) data.get("peaks");
        // 2000 frames at 1000 Hz last 2000 ms, and at the default 100 peaks per second that gives
        // 200 peaks.
        assertEquals(200, peaks.size());
        // 16384 out of a 32768 full scale is 0.5. Peaks 0–99 cover the loud second and peaks
        // 100–199 the silent one.
        assertEquals(0.5, peaks.get(0), 1e-9);
        assertEquals(0.5, peaks.get(99), 1e-9);
        assertEquals(0.0, peaks.get(100), 1e-9);
        assertEquals(0.0, peaks.get(199), 1e-9);
        assertEquals("w", data.get("id"));
        assertEquals(100, ((Number) data.get("samplesPerSecond")).intValue());
        assertEquals(1000, ((Number) data.get("sampleRate")).intValue());
        assertEquals(2000, ((Number) data.get("duration")).longValue());
    }

    @Test
    public void streamSendsPeaksInChunksOfAThousand() {
        track("/long", 2500, 0, 32767);
        DartSide dart = DartSide.start();
        // The reply is answered at once with null, and the peaks arrive afterwards as
        // event-channel chunks.
        DartSide.Reply r = dart.send("startWaveformStream", Map.of("id", "s", "inputPath", "/long", "samplesPerSecond", 1000));
        assertTrue(r.answered);
        assertNull(r.value);
        dart.idleUntil(() -> dart.waveform.size() == 3);
        for (int i = 0; i < 3; i++) {
            Map chunk = (Map) dart.waveform.get(i);
            assertEquals("s", chunk.get("id"));
            // 2500 frames at 1000 peaks per second give 2500 peaks, sent from index 0, 1000 and
            // 2000 with sizes 1000, 1000 and 500.
            assertEquals(i * 1000, ((Number) chunk.get("index")).intValue());
            assertEquals(i < 2 ? 1000 : 500, ((List) chunk.get("peaks")).size());
        }
    }

    @Test
    public void failuresAnswerTheirCodes() {
        // The track has a MIME type but no sample rate.
        MediaFormat noRate = new MediaFormat();
        noRate.setString("mime", "audio/raw");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/broken"), noRate, new byte[4]);
        DartSide dart = DartSide.start();
        // A path with no registered track answers the NO_AUDIO error.
        assertEquals("NO_AUDIO", dart.call("getWaveform", Map.of("id", "n", "inputPath", "/none")).code);
        dart.send("startWaveformStream", Map.of("id", "e", "inputPath", "/broken"));
        dart.idleUntil(() -> !dart.waveform.isEmpty());
        // A failing stream reports its error as a map event carrying errorCode, not through the
        // reply.
        assertEquals("WAVEFORM_ERROR", ((Map) dart.waveform.get(0)).get("errorCode"));
    }
}
