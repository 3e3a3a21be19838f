// Stand-in for the media pipeline library's video speed effect (not served): holds the speed.
package effect;

public final class PlaybackSpeedEffect {

    public final float speed;

    public PlaybackSpeedEffect(float speed) {
        this.speed = speed;
    }
}
