package app.thumbnail;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Scales frames to the thumbnail box and encodes them. */
public final class BitmapProcessor {

    /**
     * "cover" fills the box and crops the overflow around the centre; any other mode fits the whole
     * frame inside the box, keeping its aspect. A frame already of that size is returned as is.
     */
    public static Bitmap scaleBitmap(BitmapProcessor processor, Bitmap bitmap, int width, int height, String mode) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == width && h == height) {
            return bitmap;
        }
        boolean cover = "cover".equals(mode);
        float scale = cover ? Math.max((float) width / w, (float) height / h)
                : Math.min((float) width / w, (float) height / h);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
        if (!cover || (scaled.getWidth() == width && scaled.getHeight() == height)) {
            return scaled;
        }
        Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2,
                (scaled.getHeight() - height) / 2, width, height);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return cropped;
    }

    /** Encodes as "png", "webp" (lossy) or otherwise JPEG, at the given quality. */
    public static byte[] compressBitmap(BitmapProcessor processor, Bitmap bitmap, String format, int quality) {
        Bitmap.CompressFormat compressFormat = "png".equals(format) ? Bitmap.CompressFormat.PNG
                : "webp".equals(format) ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, out);
        return out.toByteArray();
    }
}
