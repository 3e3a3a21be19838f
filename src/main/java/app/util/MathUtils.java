package app.util;

/**
 * Clamping helpers for progress fractions and audio samples.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /** Clamps a fraction into 0..1. */
    public static double fraction(double value) {
        return Math.max(0.0d, Math.min(1.0d, value));
    }

    /** Clamps v into the range between limit and -limit, whichever sign limit has. */
    public static float clamp(float v, float limit) {
        float bound = Math.abs(limit);
        return Math.max(-bound, Math.min(bound, v));
    }
}
