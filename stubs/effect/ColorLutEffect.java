// Stand-in for the media pipeline library's colour lookup table effect (not served): holds the table.
package effect;

public final class ColorLutEffect {

    // ARGB colours indexed [red][green][blue].
    public final int[][][] cube;

    private ColorLutEffect(int[][][] cube) {
        this.cube = cube;
    }

    public static ColorLutEffect create(int[][][] cube) {
        return new ColorLutEffect(cube);
    }
}
