// Stand-in for the media pipeline library's asynchronous codec callback (not served): the async factory is given one per buffer kind; nothing here reads them.
package codecadapter;

public final class AsyncCodecCallback {
    public AsyncCodecCallback(int trackType, int kind) {
    }
}
