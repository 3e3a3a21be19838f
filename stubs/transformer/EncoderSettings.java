// Stand-in for the media pipeline library's video encoder settings (not served): holds the bitrate and its mode; the other values are not used here.
package transformer;

public final class EncoderSettings {

    public final int bitrate;
    public final int bitrateMode;

    public EncoderSettings(int bitrate, int bitrateMode, int profile, int level, float iFrameIntervalSeconds, int operatingRate,
            int priority, long repeatPreviousFrameIntervalUs, int maxBFrames, int numNonBidirectionalTemporalLayers,
            int numBidirectionalTemporalLayers) {
        this.bitrate = bitrate;
        this.bitrateMode = bitrateMode;
    }
}
