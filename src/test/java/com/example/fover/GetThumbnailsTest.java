/*
 * Checks the getThumbnails method and BitmapProcessor scaling. A shadowed MediaExtractor reports a
 * synthetic key-frame layout, and frames of a known grey are registered with the metadata
 * retriever shadow. Returned images are decoded with native graphics, and their format and size
 * are checked. Their centre grey is rounded to a multiple of five, so lossy JPEG output still
 * compares equal. Each test instance builds its own DartSide and therefore its own activity.
 */
package com.example.fover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.thumbnail.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GetThumbnailsTest.KeyFrames.class)
public class GetThumbnailsTest {

    /** A video track of 20 samples 50 ms apart, every second one a key frame. */
    @Implements(MediaExtractor.class)
    public static class KeyFrames {
        /**
         * The sample index is moved only by advance. Sample times run from 0 to 950,000 µs, and
         * even indexes are key frames, so there are key frames every 100 ms.
         */
        private int sample;

        @Implementation protected void setDataSource(String path) {}
        @Implementation protected int getTrackCount() { return 1; }
        @Implementation protected MediaFormat getTrackFormat(int i) { return MediaFormat.createVideoFormat("video/avc", 40, 20); }
        @Implementation protected void selectTrack(int i) {}
        @Implementation protected int getSampleFlags() { return sample % 2 == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0; }
        @Implementation protected long getSampleTime() { return sample * 50_000L; }
        /**
         * Returns false once the index reaches 20, which ends the sample walk.
         */
        @Implementation protected boolean advance() { return ++sample < 20; }
    }

    private final DartSide dart = DartSide.start();

    private String video(long[] times, int[] greys) {
        String path = new File(dart.activity.getCacheDir(), "v" + times.length + ".mp4").getPath();
        for (int i = 0; i < times.length; i++) {
            Bitmap frame = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            // Equal red, green and blue make a pure grey, so reading the red channel alone later
            // gives its level.
            frame.eraseColor(Color.rgb(greys[i], greys[i], greys[i]));
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), times[i], frame);
        }
        return path;
    }

    /** Decodes each image, checks its type and size, and gives its centre's grey level. */
    private static List<Integer> greys(Object answer, String mime, int width, int height) {
        List<Integer> greys = new ArrayList<>();
        for (byte[] image : (List<byte[]>) answer) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length, options);
            assertEquals(mime, options.outMimeType);
            assertEquals(width + "x" + height, b.getWidth() + "x" + b.getHeight());
            // Rounds to the nearest 5, so for example a decoded 123 counts as 125.
            greys.add(Math.round(Color.red(b.getPixel(width / 2, height / 2)) / 5f) * 5);
        }
        return greys;
    }

    @Test
    public void timestampsGiveTheFoundFramesInRequestOrder() {
        String path = video(new long[] {100_000, 200_000, 300_000}, new int[] {40, 120, 200});
        DartSide.Reply r = dart.call("getThumbnails", Map.of("id", "t", "inputPath", path,
                "timestamps", List.of(300_000L, 100_000L, 250_000L, 200_000L), "width", 20, "height", 20,
                "boxFit", "cover", "outputFormat", "png", "quality", 90));
        // 250,000 has no frame, so four requests yield three images, and those keep the request
        // order: 300 ms, 100 ms, 200 ms.
        assertEquals(List.of(200, 40, 120), greys(r.value, "image/png", 20, 20));
        assertEquals(1.0, dart.progress.get(dart.progress.size() - 1).get("progress"));
    }

    @Test
    public void maxCountTakesEvenlySpreadKeyFrames() {
        // Frame k sits at k × 100 ms with grey k × 25, so each grey identifies its frame.
        long[] times = new long[10];
        int[] greys = new int[10];
        for (int k = 0; k < 10; k++) {
            times[k] = k * 100_000L;
            greys[k] = k * 25;
        }
        DartSide.Reply r = dart.call("getThumbnails", Map.of("id", "m", "inputPath", video(times, greys),
                "maxCount", 4, "width", 20, "height", 20, "boxFit", "contain", "outputFormat", "jpeg", "quality", 100));
        // Greys 0, 50, 125 and 175 are frames 0, 2, 5 and 7. With contain, the 40×20 source fits a
        // 20×20 box as 20×10.
        assertEquals(List.of(0, 50, 125, 175), greys(r.value, "image/jpeg", 20, 10));
    }

    @Test
    public void coverCropsTheCentreAndContainFitsInside() {
        Bitmap src = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        src.setPixel(0, 0, Color.BLACK);
        src.setPixel(29, 9, Color.BLACK);
        // Scaling 30×10 to cover 10×10 keeps scale 1 and crops the middle 10 columns, which drops
        // both black corner pixels.
        Bitmap cover = BitmapProcessor.scaleBitmap(null, src, 10, 10, "cover");
        assertEquals(List.of(10, 10, Color.WHITE, Color.WHITE),
                List.of(cover.getWidth(), cover.getHeight(), cover.getPixel(0, 0), cover.getPixel(9, 9)));
        Bitmap contain = BitmapProcessor.scaleBitmap(null, src, 10, 10, "contain");
        // Fitting inside 10×10 scales by 1/3, which gives 10 wide and about 3.33 high, and that
        // ends up as 3.
        assertEquals(List.of(10, 3), List.of(contain.getWidth(), contain.getHeight()));
        // When the target equals the source size, the same bitmap object is returned.
        assertSame(src, BitmapProcessor.scaleBitmap(null, src, 30, 10, "cover"));
    }
}
