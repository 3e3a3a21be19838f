// Stand-in for the media pipeline library's track format (not served): just its MIME type.
package mediaformat;

public final class TrackFormat {
    public final String mimeType;

    public TrackFormat(String mimeType) {
        this.mimeType = mimeType;
    }
}
