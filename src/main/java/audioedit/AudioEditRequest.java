package audioedit;

/**
 * An audio extraction request. Times are microseconds; endUs is Long.MAX_VALUE when unbounded.
 */
public final class AudioEditRequest {

    public final String inputPath;

    public final String format;

    public final String outputPath;

    public final long startUs;

    public final long endUs;

    public AudioEditRequest(String inputPath, String format, String outputPath, long startUs, long endUs) {
        this.inputPath = inputPath;
        this.format = format;
        this.outputPath = outputPath;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
