// Stand-in for the media pipeline library's scale and rotate effect (not served): holds its values.
package effect;

public final class ScaleRotateEffect {

    public final float scaleX;

    public final float scaleY;

    public final float rotationDegrees;

    public ScaleRotateEffect(float scaleX, float scaleY, float rotationDegrees) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotationDegrees = rotationDegrees;
    }
}
