package videoedit;

/**
 * The volume of one audio track in the mix.
 */
public final class TrackVolume {

    public final float volume;

    public TrackVolume(float volume) {
        this.volume = volume;
    }
}
