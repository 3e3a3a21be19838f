package app.audio;

/**
 * Thrown when the input has no audio track.
 */
public final class NoAudioException extends Exception {

    public NoAudioException(String message) {
        super(message);
    }
}
