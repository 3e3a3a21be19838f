/*
 * Exercises renderVideo end to end under Robolectric. Clips are small files with distinct bytes,
 * and HEVC profiles are declared through the extractor shadow. Each render is inspected through
 * the export handle in the bridge's renderTasks map. The Transformer found there exposes its
 * inputs, effects, audio processors, mixer and encoder settings. The tests check how call
 * arguments turn into that pipeline: rotation, flips, speed, track volumes, color filter
 * composition, blur, bitrate limits, pre-transcoding of 10-bit HEVC, errors and cancellation.
 */
package videoexport;

import static org.junit.Assert.*;

import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import app.media.PlayerBridge;
import com.example.fover.DartSide;
import common.VolumeAudioMixerFactory;
import effect.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import processing.PlaybackSpeedProcessor;
import transformer.Transformer;

@RunWith(RobolectricTestRunner.class)
public class RenderVideoTest {
    private DartSide dart;
    private File cache;
    /**
     * Each clip holds a three-letter string of its own, so a joined output shows which clips it
     * took and in what order.
     */
    private String a, b, hevc10, hevcMain;

    @Before
    public void setUp() throws Exception {
        dart = DartSide.start();
        cache = dart.activity.getCacheDir();
        a = clip("a", "aaa");
        b = clip("b", "bbb");
        hevc10 = clip("h10", "hhh");
        hevcMain = clip("hm", "mmm");
        hevc(hevc10, CodecProfileLevel.HEVCProfileMain10);
        hevc(hevcMain, CodecProfileLevel.HEVCProfileMain);
    }

    @Test
    public void renderJoinsClipsInOrder() {
        Map<String, Object> args = args("r", a, b);
        // One turn is counted backwards: 360 - 90 gives 270 degrees.
        args.put("rotateTurns", 1);
        args.put("playbackSpeed", 2.0);
        args.put("trackVolumes", List.of(0.5));
        DartSide.Reply reply = dart.send("renderVideo", args);
        // The handle is looked up straight after send, before waiting for the answer.
        ExportHandle handle = handle("r");
        dart.idleUntil(() -> reply.answered);
        assertArrayEquals("aaabbb".getBytes(), (byte[]) reply.value);
        dart.idleUntil(() -> !dart.progress.isEmpty()
                && ((Number) dart.progress.get(dart.progress.size() - 1).get("progress")).doubleValue() == 1.0);
        Transformer t = (Transformer) handle.transformerRef.get();
        assertEquals("video/avc", t.videoMimeType);
        // Rotation is the first effect and speed the second. Speed is also applied to audio
        // through a processor.
        assertEquals(270f, ((ScaleRotateEffect) t.effects.get(0)).rotationDegrees, 0);
        assertEquals(2f, ((PlaybackSpeedEffect) t.effects.get(1)).speed, 0);
        assertEquals(2f, ((PlaybackSpeedProcessor) t.audioProcessors.get(0)).speed, 0);
        VolumeAudioMixerFactory mixer = (VolumeAudioMixerFactory) t.audioMixerFactory;
        assertEquals(List.of(0.5f), mixer.trackVolumes);
        assertTrue(mixer.videoAudioPresent);
    }

    @Test
    public void hevc10BitClipsArePreTranscodedWhenJoinedOrFiltered() {
        // Two clips, one Main10: that one goes through a temp file, deleted once done.
        List<String> inputs = render(args("j", hevc10, b)).inputs;
        assertNotEquals(hevc10, inputs.get(0));
        assertEquals(cache, new File(inputs.get(0)).getParentFile());
        assertFalse(new File(inputs.get(0)).exists());
        assertEquals(b, inputs.get(1));
        // A lone Main10 clip, or Main-profile HEVC clips, are used as they are.
        assertEquals(List.of(hevc10), render(args("s", hevc10)).inputs);
        assertEquals(List.of(hevcMain, b), render(args("m", hevcMain, b)).inputs);
        // A blur forces the pre-transcoding path even for one clip.
        Map<String, Object> blurred = args("bl", hevc10);
        blurred.put("blur", 2.0);
        Transformer t = render(blurred);
        assertNotEquals(hevc10, t.inputs.get(0));
        assertEquals(5f, ((GaussianBlurEffect) t.effects.get(0)).sigma, 0);
    }

    @Test
    public void untimedFiltersComposeIntoOneLutAndTimedOnesStaySeparate() {
        // The matrix is 4×5 row-major, like Android's ColorMatrix: entries 0, 6, 12 and 18 form
        // the diagonal, and entry 4 is the red offset.
        List<Double> halfRed = matrix(0.5, 0), plus20Red = matrix(1, 20);
        Map<String, Object> args = args("c", a);
        args.put("colorFilters", List.of(Map.of("matrix", halfRed), Map.of("matrix", plus20Red),
                Map.of("matrix", matrix(1, 0), "startUs", 1000)));
        Transformer t = render(args);
        // Three filters give two effects: the two untimed ones merge into one LUT, and the timed
        // one stays separate.
        assertEquals(2, t.effects.size());
        int[][][] cube = ((ColorLutEffect) t.effects.get(0)).cube;
        // Half red first, then +20: 255 * 0.5 + 20 = 148 (the other order gives 138).
        assertEquals(0xFF940000, cube[32][0][0]);
        // With no red input, the offset alone gives 0x14 = 20 red, and full green passes through
        // as 0xFF.
        assertEquals(0xFF14FF00, cube[0][32][0]);
        TimedColorFilter timed = (TimedColorFilter) t.effects.get(1);
        assertEquals(1000, timed.startUs);
        // A filter with only startUs lasts to Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, timed.endUs);
    }

    @Test
    public void rotationTurnsBackwardsAndFlipsScale() {
        Map<String, Object> args = args("r6", a);
        args.put("rotateTurns", 6);
        // 6 turns reduce to 2 turns, which is 180 degrees in either direction.
        assertEquals(180f, ((ScaleRotateEffect) render(args).effects.get(0)).rotationDegrees, 0);
        args = args("f", a);
        args.put("rotateTurns", 0);
        args.put("flipY", true);
        List effects = render(args).effects;
        // Without rotation or playbackSpeed, the flip is the only effect: a scale of -1 on Y.
        assertEquals(1, effects.size());
        ScaleRotateEffect flip = (ScaleRotateEffect) effects.get(0);
        assertEquals(List.of(1f, -1f, 0f), List.of(flip.scaleX, flip.scaleY, flip.rotationDegrees));
    }

    @Test
    public void bitrateIsAppliedOnlyWithinTheEncoderRange() {
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileHigh;
        level.level = CodecProfileLevel.AVCLevel51;
        MediaFormat caps = new MediaFormat();
        caps.setString(MediaFormat.KEY_MIME, "video/avc");
        caps.setString("bitrate-range", "100000-2000000");
        caps.setString("feature-bitrate-modes", "VBR,CBR");
        // Registers an AVC High 5.1 encoder that accepts 100,000 to 2,000,000 bit/s with VBR and
        // CBR modes, so the requested bitrate can be checked against that range.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("enc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(caps)
                        .setIsEncoder(true).setProfileLevels(new CodecProfileLevel[] {level}).setColorFormats(new int[] {21}).build())
                .build());
        Map<String, Object> args = args("in", a);
        args.put("bitrate", 1_000_000);
        transformer.EncoderSettings settings = render(args).encoderFactory.videoSettings;
        assertEquals(1_000_000, settings.bitrate);
        // 2 is the platform's BITRATE_MODE_CBR value.
        assertEquals(2, settings.bitrateMode);
        args = args("out", a);
        args.put("bitrate", 5_000_000);
        // 5,000,000 is above the encoder's 2,000,000 maximum, so no video encoder settings are
        // set.
        assertNull(render(args).encoderFactory.videoSettings);
    }

    @Test
    public void missingClipIsRenderError() {
        DartSide.Reply reply = dart.call("renderVideo", args("e", a, new File(cache, "none.mp4").getPath()));
        assertEquals("RENDER_ERROR", reply.code);
    }

    @Test
    public void cancelAnswersCanceledAndLeavesNoFiles() throws Exception {
        DartSide.Reply reply = dart.send("renderVideo", args("x", hevc10, b));
        // The temp file is written off the main looper; the final export waits on it.
        while (Arrays.stream(cache.listFiles()).noneMatch(f -> f.length() == 3)) {
            Thread.sleep(5);
        }
        Thread.sleep(200);
        dart.call("cancel", Map.of("id", "x"));
        assertEquals("CANCELED", reply.code);
        // After the cancel, every temp file must be deleted, which leaves the cache directory
        // empty.
        dart.idleUntil(() -> cache.list().length == 0);
    }

    private Transformer render(Map<String, Object> args) {
        DartSide.Reply reply = dart.send("renderVideo", args);
        ExportHandle handle = handle((String) args.get("id"));
        dart.idleUntil(() -> reply.answered);
        // A successful render must leave the error code null.
        assertNull(reply.code);
        return (Transformer) handle.transformerRef.get();
    }

    private ExportHandle handle(String id) {
        PlayerBridge bridge = (PlayerBridge) dart.activity.getFlutterEngine().getDartExecutor().getHandler("media_editor");
        return bridge.renderTasks.get(id).exportResult.handle;
    }

    private static Map<String, Object> args(String id, String... paths) {
        List<Map<String, Object>> clips = new ArrayList<>();
        for (String path : paths) {
            clips.add(Map.of("inputPath", path));
        }
        // Copied into a HashMap because Map.of is immutable and the tests add arguments to it.
        return new HashMap<>(Map.of("id", id, "clips", clips, "outputFormat", "mp4"));
    }

    // Identity, with red scaled and offset.
    private static List<Double> matrix(double redScale, double redOffset) {
        List<Double> m = new ArrayList<>(Collections.nCopies(20, 0.0));
        m.set(0, redScale);
        m.set(4, redOffset);
        m.set(6, 1.0);
        m.set(12, 1.0);
        m.set(18, 1.0);
        return m;
    }

    private String clip(String name, String content) throws Exception {
        // The clips are written to filesDir, not the cache, so the cache only ever holds files
        // made by a render.
        File file = new File(dart.activity.getFilesDir(), name + ".mp4");
        Files.write(file.toPath(), content.getBytes());
        return file.getPath();
    }

    private static void hevc(String path, int profile) {
        MediaFormat format = MediaFormat.createVideoFormat("video/hevc", 16, 16);
        format.setInteger(MediaFormat.KEY_PROFILE, profile);
        // The track carries no sample bytes, because only its format and profile are read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
    }
}
