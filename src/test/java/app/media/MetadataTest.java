/*
 * Tests the "getMetadata" and "hasAudioTrack" calls through DartSide. Values come from
 * Robolectric's shadow metadata retriever and shadow extractor. The last test makes every read
 * fail and checks each call's error code.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.example.fover.DartSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MetadataTest {

    @Test
    public void getMetadataAnswersTheFilesValues() throws IOException {
        DartSide dart = DartSide.start();
        File file = new File(dart.activity.getCacheDir(), "v.mp4");
        // Writes a real 123-byte file, because fileSize is checked against the file's length while
        // the other values come from the shadow.
        Files.write(file.toPath(), new byte[123]);
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");

        Object meta = dart.call("getMetadata", Map.of("id", "m", "inputPath", file.getPath())).value;

        // Map equality checks the boxed types too: fileSize and duration must be Long, and the
        // other values Integer.
        assertEquals(Map.of("fileSize", 123L, "duration", 2500L, "width", 640, "height", 480, "rotation", 90,
                "bitrate", 800000), meta);
    }

    @Test
    public void hasAudioTrackTellsAudioFromVideoOnly() {
        DartSide dart = DartSide.start();
        // "video.mp4" holds only a video track, while "both.mp4" adds an AAC track after its video
        // track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("video.mp4"),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), new byte[1]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("both.mp4"),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), new byte[1]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("both.mp4"),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), new byte[1]);

        // hasAudioTrack takes no id, only the input path.
        assertEquals(false, dart.call("hasAudioTrack", Map.of("inputPath", "video.mp4")).value);
        assertEquals(true, dart.call("hasAudioTrack", Map.of("inputPath", "both.mp4")).value);
    }

    @Implements(MediaExtractor.class)
    public static class UnreadableExtractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            throw new IllegalArgumentException("unreadable " + path);
        }
    }

    @Test
    @Config(shadows = UnreadableExtractor.class)
    public void unreadableFilesAnswerTheErrorCodes() {
        DartSide dart = DartSide.start();
        // The retriever fails for this path as well, so getMetadata fails too.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("bad.mp4"),
                new IllegalArgumentException("unreadable bad.mp4"));

        DartSide.Reply meta = dart.call("getMetadata", Map.of("id", "m", "inputPath", "bad.mp4"));
        DartSide.Reply audio = dart.call("hasAudioTrack", Map.of("inputPath", "bad.mp4"));

        assertEquals("METADATA_ERROR", meta.code);
        // The error reply carries the exception's message unchanged.
        assertEquals("unreadable bad.mp4", meta.message);
        // The audio check answers its own error code, not the metadata one.
        assertEquals("AUDIO_CHECK_ERROR", audio.code);
    }
}
