package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes a downloaded image and fits it to the view that shows it (the lock screen's QR code).
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * @return the decoded image, or null when the stream holds none
     */
    public static Bitmap decodeStream(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * @return the image scaled to width x height; unchanged while the view has no size yet
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // A view not yet laid out has size 0, and createScaledBitmap throws on a zero or negative
        // size.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Filtering is on, so a scaled QR code keeps smooth edges.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
