// Stand-in for the media pipeline library's asynchronous codec callback (not served): its track type and kind.
package codecadapter;

public final class AsyncCodecCallback {
    public final int trackType;
    public final int kind;

    public AsyncCodecCallback(int trackType, int kind) {
        this.trackType = trackType;
        this.kind = kind;
    }
}
