/*
 * Tests EditRendererFactory under Robolectric. The integer given to the constructor picks what
 * build, createAdapter and get return. The static helpers map image MIME types and output format
 * names to ints, and findAudioTrack finds the audio track in a shadow extractor.
 */
package app.audio;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import codec.CodecConfig;
import codecadapter.CodecAdapter;
import loader.*;
import mediaformat.TrackFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EditRendererFactoryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void rolesGiveLoaderAdapterAndService() throws Exception {
        EditRendererFactory f = new EditRendererFactory(ctx, 4);
        // With 4, build returns a ContentUriLoader whose delegate is the factory itself.
        assertSame(f, ((ContentUriLoader) f.build(new DataLoaderRegistry())).delegate);
        CodecAdapter adapter = f.createAdapter(new CodecConfig(new TrackFormat("audio/mp4a-latm")));
        // The adapter must run in async mode and already hold its codec.
        assertTrue(adapter.async);
        assertNotNull(adapter.codec);
        assertTrue(f.get() instanceof ConnectivityManager);
    }

    @Test
    public void loaderByType() {
        DataLoaderRegistry registry = new DataLoaderRegistry();
        DataLoader fd = new ResourceModelLoader(ctx, 0);
        // The registered loader maps Integer models to AssetFileDescriptor data.
        registry.register(Integer.class, AssetFileDescriptor.class, fd);
        // With 8, build finds the loader registered above and wraps it as the delegate.
        assertSame(fd, ((ContentUriLoader) new EditRendererFactory(ctx, 8).build(registry)).delegate);
        // With 10 and 15, build returns a ResourceModelLoader instead, with variant 1 and 2.
        assertEquals(1, ((ResourceModelLoader) new EditRendererFactory(ctx, 10).build(registry)).variant);
        assertEquals(2, ((ResourceModelLoader) new EditRendererFactory(ctx, 15).build(registry)).variant);
    }

    @Test
    public void imageSupportOnApi35() {
        // HEIC and AVIF answer 4, GIF answers 1, and a video type answers 0.
        assertEquals(4, EditRendererFactory.imageFormatSupport(new TrackFormat("image/heic")));
        assertEquals(4, EditRendererFactory.imageFormatSupport(new TrackFormat("image/avif")));
        assertEquals(1, EditRendererFactory.imageFormatSupport(new TrackFormat("image/gif")));
        assertEquals(0, EditRendererFactory.imageFormatSupport(new TrackFormat("video/avc")));
    }

    @Test
    public void outputFormatByName() {
        // Names match regardless of case, as "OGG" shows, and a name with no mapping such as "wav"
        // throws IllegalArgumentException.
        assertEquals(4, EditRendererFactory.outputFormatFor("OGG"));
        assertEquals(1, EditRendererFactory.outputFormatFor("webm"));
        assertEquals(0, EditRendererFactory.outputFormatFor("m4a"));
        assertThrows(IllegalArgumentException.class, () -> EditRendererFactory.outputFormatFor("wav"));
    }

    @Test
    public void findAudioTrackSkipsOtherTracks() throws Exception {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 16, 16);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("av"), video, new byte[0]);
        // The "av" source has video at index 0 and audio at index 1.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("av"), MediaFormat.createAudioFormat("audio/raw", 8000, 1), new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("v"), video, new byte[0]);
        // The answer is the audio track's index, 1 here, and -1 when a source has no audio track.
        assertEquals(1, EditRendererFactory.findAudioTrack(extractor("av")));
        assertEquals(-1, EditRendererFactory.findAudioTrack(extractor("v")));
    }

    /**
     * Opens a fresh extractor on a path registered with the shadow extractor.
     */
    private static MediaExtractor extractor(String path) throws Exception {
        MediaExtractor e = new MediaExtractor();
        e.setDataSource(path);
        return e;
    }
}
