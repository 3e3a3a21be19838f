/*
 * Drives the media method channel through DartSide under Robolectric. The first test checks an
 * audio extraction over a fake raw track, the progress events it sends, and the not-implemented
 * answer for a method the bridge does not handle. The second test checks cancellation by id across
 * the bridge's extraction and waveform task maps. It reaches into those maps directly, so it needs
 * the handler registered under "media_editor" to be the PlayerBridge instance.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import app.extract.ExtractTask;
import app.waveform.WaveformTask;

import com.example.fover.DartSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PlayerBridgeTest {

    @Test
    public void startJoinsTheChannelsAndSendsProgress() {
        DartSide dart = DartSide.start();
        String path = new File(dart.activity.getCacheDir(), "a.mp4").getPath();
        // Registers 800 bytes of raw mono PCM at 8000 Hz for the cache path, so the extractor
        // shadow has a track to hand the bridge.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1), new byte[800]);

        DartSide.Reply reply = dart.call("extractAudio", Map.of("id", "x", "inputPath", path, "format", "wav"));

        // The track holds 800 PCM bytes, and 844 is those bytes plus 44, the size of a canonical
        // WAV header.
        assertEquals(844, ((byte[]) reply.value).length);
        // Only the last progress event is checked, and it must carry the same id with progress
        // 1.0.
        assertEquals(Map.of("id", "x", "progress", 1.0), dart.progress.get(dart.progress.size() - 1));
        // "play" is not a method this channel answers, so the reply comes back as notImplemented.
        assertTrue(dart.call("play", Map.of()).notImplemented);
    }

    @Test
    public void cancelMarksOnlyTheTaskWithThatId() {
        DartSide dart = DartSide.start();
        PlayerBridge bridge = (PlayerBridge) dart.activity.getFlutterEngine().getDartExecutor().getHandler("media_editor");
        ExtractTask extract = new ExtractTask(new DartSide.Reply());
        // Gives the task a fresh false flag that the cancel calls below can set.
        extract.canceled = new AtomicBoolean();
        bridge.extractTasks.put("e", extract);
        WaveformTask waveform = new WaveformTask(dart.activity.getCacheDir(), "w", "none", 100, null, null, null, null);
        bridge.waveformTasks.put("w", waveform);

        // An id that matches no task answers success with a null value and leaves both tasks
        // untouched.
        assertNull(dart.call("cancel", Map.of("id", "other")).value);
        assertFalse(extract.canceled.get() || waveform.canceled);

        dart.call("cancel", Map.of("id", "e"));
        dart.call("cancel", Map.of("id", "w"));
        assertTrue(extract.canceled.get() && waveform.canceled);
        // The tasks stay until they answer CANCELED themselves.
        new ErrorDispatcher(bridge, "e", new RuntimeException("stopped"), 1).run();
        assertEquals("CANCELED", ((DartSide.Reply) extract.result).code);
    }
}
