package videoedit;

import java.util.List;

/**
 * A 4x5 colour matrix (20 numbers, as Android's ColorMatrix) and the span it applies to in
 * microseconds. Neither bound set means the whole video.
 */
public final class ColorFilterEntry {

    public final List matrix;

    public final Long start;

    public final Long end;

    public ColorFilterEntry(List matrix, Long start, Long end) {
        this.matrix = matrix;
        this.start = start;
        this.end = end;
    }
}
