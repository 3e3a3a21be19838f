// Stand-in for the media pipeline library's codec configuration (not served): the format to decode.
package codec;

public final class CodecConfig {
    /** A {@link mediaformat.TrackFormat}. */
    public final Object format;

    public CodecConfig(Object format) {
        this.format = format;
    }
}
