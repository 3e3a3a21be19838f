// Stand-in for the media pipeline library's synchronous codec adapter factory (not served).
package extractor;

import android.media.MediaCodec;

import codec.CodecConfig;

import codecadapter.CodecAdapter;

import mediaformat.TrackFormat;

import java.io.IOException;

public final class ExtractorMediaSourceFactory {
    public ExtractorMediaSourceFactory(int flags) {
    }

    /** Makes a synchronous decoder for the format's MIME type. */
    public CodecAdapter createAdapter(CodecConfig config) throws IOException {
        return new CodecAdapter(MediaCodec.createDecoderByType(((TrackFormat) config.format).mimeType), false);
    }
}
