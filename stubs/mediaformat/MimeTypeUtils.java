// Stand-in for the media pipeline library's MIME type helpers (not served).
package mediaformat;

import java.util.Locale;

public final class MimeTypeUtils {

    private MimeTypeUtils() {}

    public static boolean isImage(String mimeType) {
        return mimeType.startsWith("image/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType.startsWith("video/");
    }

    /** Lower-cased and trimmed. */
    public static String normalize(String mimeType) {
        return mimeType.trim().toLowerCase(Locale.ROOT);
    }

    /** Track type by top-level type: audio 1, video 2, text 3, image 4, else -1 (unknown). */
    public static int trackTypeOf(String mimeType) {
        if (mimeType.startsWith("audio/")) {
            return 1;
        } else if (mimeType.startsWith("video/")) {
            return 2;
        } else if (mimeType.startsWith("text/")) {
            return 3;
        } else if (isImage(mimeType)) {
            return 4;
        }
        return -1;
    }
}
