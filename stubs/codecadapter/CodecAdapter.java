// Stand-in for the media pipeline library's codec adapter (not served): a decoder and its mode.
package codecadapter;

import android.media.MediaCodec;

public final class CodecAdapter {
    public final MediaCodec codec;
    public final boolean async;

    public CodecAdapter(MediaCodec codec, boolean async) {
        this.codec = codec;
        this.async = async;
    }
}
