// Stand-in for the media pipeline library's constants (not served): track type names.
package mediautil;

public final class Constants {

    private Constants() {}

    public static String trackTypeName(int trackType) {
        switch (trackType) {
            case 1:
                return "audio";
            case 2:
                return "video";
            case 3:
                return "text";
            case 4:
                return "image";
            default:
                return "unknown";
        }
    }
}
