// Stand-in for the media pipeline library's asynchronous codec adapter factory (not served).
package asynccodec;

import android.media.MediaCodec;

import codec.CodecConfig;

import codecadapter.AsyncCodecCallback;
import codecadapter.CodecAdapter;

import mediaformat.TrackFormat;

import java.io.IOException;

public final class AsyncCodecFactory {
    public boolean asyncMode;

    public AsyncCodecFactory(AsyncCodecCallback callback, AsyncCodecCallback queueCallback) {
    }

    /** Makes a decoder for the format's MIME type, async when {@link #asyncMode} is set. */
    public CodecAdapter createAdapter(CodecConfig config) throws IOException {
        return new CodecAdapter(MediaCodec.createDecoderByType(((TrackFormat) config.format).mimeType), asyncMode);
    }
}
