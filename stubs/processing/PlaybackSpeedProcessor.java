// Stand-in for the media pipeline library's audio speed processor (not served): holds its settings.
package processing;

public final class PlaybackSpeedProcessor {

    public final boolean flag;

    public Float speed;

    public PlaybackSpeedProcessor(boolean flag) {
        this.flag = flag;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }
}
