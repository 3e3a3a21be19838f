// Stand-in for the media pipeline library's Gaussian blur effect (not served): holds its sigma.
package effect;

public final class GaussianBlurEffect {

    public final float sigma;

    public GaussianBlurEffect(float sigma) {
        this.sigma = sigma;
    }
}
