/*
 * Runs the plugin end to end on the JVM. A Robolectric test method writes a 4096-byte file of
 * zeros into the activity's cache dir. It registers metadata and one raw audio track for that path
 * with Robolectric's media shadows, then sends getMetadata, hasAudioTrack and extractAudio through
 * DartSide and prints each reply. The shadows must be filled before the calls are made, because
 * the bridge reads the file only through MediaMetadataRetriever and MediaExtractor.
 */
package com.example.fover;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * Not a test: the README's run command. Starts MainActivity under Robolectric, lays a small media
 * file into Robolectric's media shadows and does Dart's part on the media_editor channels.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {

    @Test
    public void run() throws Exception {
        DartSide dart = DartSide.start();
        File clip = new File(dart.activity.getCacheDir(), "clip.mp4");
        // The file has to exist on disk: readMetadata reports its length as fileSize, which gives
        // 4096 here.
        Files.write(clip.toPath(), new byte[4096]);
        // Both shadows key their entries by this DataSource, so the same path string is what the
        // later calls must send.
        DataSource source = DataSource.toDataSource(clip.getPath());
        // Values are strings because readMetadata parses each one with Long.parseLong or
        // Integer.parseInt, and a key left out would read as 0.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "32768");
        // One second of 16-bit mono PCM at 8 kHz: a 440 Hz tone at half amplitude.
        ByteBuffer pcm = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
        // 8000 frames of 2 bytes fill the 16000-byte buffer exactly. For i = 1 the angle is
        // 2π·440/8000 ≈ 0.3456 and its sine ≈ 0.3387, so the sample is about 5550.
        for (int i = 0; i < 8000; i++) {
            pcm.putShort((short) (16384 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        // The sample rate and channel count given here match the PCM above: 8000 Hz, one channel.
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1);
        ShadowMediaExtractor.addTrack(source, audio, pcm.array());

        print("getMetadata", dart.call("getMetadata", Map.of("id", "m1", "inputPath", clip.getPath())));
        print("hasAudioTrack", dart.call("hasAudioTrack", Map.of("inputPath", clip.getPath())));
        // No startUs or endUs is sent, so the request spans 0 to Long.MAX_VALUE, the whole track.
        DartSide.Reply wav = dart.call("extractAudio", Map.of("id", "a1", "inputPath", clip.getPath(), "format", "wav"));
        print("extractAudio", wav);
        if (wav.value instanceof byte[]) {
            byte[] bytes = (byte[]) wav.value;
            // Reads the tag at offset 0, the tag at offset 8 and the little-endian int at offset
            // 40, which is the data chunk size in a canonical 44-byte WAV header.
            System.out.println("  WAV header: " + new String(bytes, 0, 4) + "/" + new String(bytes, 8, 4)
                    + ", data bytes " + ByteBuffer.wrap(bytes, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        }
        System.out.println("progress events: " + dart.progress);
    }

    private static void print(String method, DartSide.Reply reply) {
        // A byte array is printed as its length, and an error reply, marked by a non-null code,
        // prints its code and message instead of a value.
        Object value = reply.value instanceof byte[] ? ((byte[]) reply.value).length + " bytes" : reply.value;
        System.out.println(method + " -> " + (reply.code != null ? "error " + reply.code + ": " + reply.message : value));
    }
}
