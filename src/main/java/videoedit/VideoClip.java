package videoedit;

/**
 * One input clip: its file, and the volume of its own audio (null counts as 1.0).
 */
public final class VideoClip {

    public final String path;

    public final Float volume;

    public VideoClip(String path, Float volume) {
        this.path = path;
        this.volume = volume;
    }
}
