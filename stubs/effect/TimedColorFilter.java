// Stand-in for the media pipeline library's time-bounded colour effect (not served): holds the table and its span.
package effect;

public final class TimedColorFilter {

    public final ColorLutEffect lut;

    public final long startUs;

    public final long endUs;

    public TimedColorFilter(ColorLutEffect lut, long startUs, long endUs) {
        this.lut = lut;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
