package lut;

import java.util.List;

/**
 * Turns a colour matrix into a 3D colour lookup table.
 */
public final class LutConverter {

    // Lattice points per axis.
    private static final int SIZE = 33;

    /**
     * Returns the 33x33x33 table, indexed [red][green][blue], of the ARGB colour the matrix makes of
     * each opaque lattice colour. The matrix is 4x5, row by row, as Android's ColorMatrix: each row
     * gives R, G, B or A from r, g, b, a and an offset in 0-255 units; results are clamped to 0-255.
     */
    public static int[][][] toCube(List matrix) {
        double[] m = new double[20];
        for (int i = 0; i < 20; i++) {
            m[i] = ((Number) matrix.get(i)).doubleValue();
        }
        int[][][] cube = new int[SIZE][SIZE][SIZE];
        for (int r = 0; r < SIZE; r++) {
            for (int g = 0; g < SIZE; g++) {
                for (int b = 0; b < SIZE; b++) {
                    double red = r * 255.0 / (SIZE - 1);
                    double green = g * 255.0 / (SIZE - 1);
                    double blue = b * 255.0 / (SIZE - 1);
                    cube[r][g][b] = channel(m, 3, red, green, blue) << 24 | channel(m, 0, red, green, blue) << 16
                            | channel(m, 1, red, green, blue) << 8 | channel(m, 2, red, green, blue);
                }
            }
        }
        return cube;
    }

    private static int channel(double[] m, int row, double red, double green, double blue) {
        int i = row * 5;
        double value = m[i] * red + m[i + 1] * green + m[i + 2] * blue + m[i + 3] * 255.0 + m[i + 4];
        return (int) Math.round(Math.max(0.0, Math.min(255.0, value)));
    }
}
