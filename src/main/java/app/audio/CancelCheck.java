package app.audio;

/**
 * Asked by WavWriter between samples; answers a Boolean.
 */
public interface CancelCheck {
    Object isCancelled();
}
