/*
 * Immutable holder that PlayerBridge fills from a getThumbnails call and passes to
 * ThumbnailLoadTask. It stores the timestamps list it is given as is.
 */
package app.metadata;

import java.util.List;

/** A thumbnail request: the times (µs) or the key-frame count, and the frame size and encoding. */
public final class MediaMetadata {

    public final String id;
    public final String filePath;
    public final List<Long> timestamps;
    /**
     * Null when the call sent no maxCount.
     */
    public final Integer maxCount;
    public final int frameWidth;
    public final int frameHeight;
    /**
     * The boxFit argument; scaleBitmap treats "cover" as crop-to-fill and any other value as
     * fit-inside.
     */
    public final String scaleMode;
    /**
     * The outputFormat argument, which compressBitmap reads as "png", "webp" or otherwise JPEG.
     */
    public final String compressFormat;
    public final int quality;

    public MediaMetadata(String id, String filePath, List<Long> timestamps, Integer maxCount, int frameWidth,
            int frameHeight, String scaleMode, String compressFormat, int quality) {
        this.id = id;
        this.filePath = filePath;
        this.timestamps = timestamps;
        this.maxCount = maxCount;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.scaleMode = scaleMode;
        this.compressFormat = compressFormat;
        this.quality = quality;
    }
}
