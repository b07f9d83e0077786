package color;

import android.graphics.Color;

/**
 * Converts colors between ARGB and HSV.
 */
public final class ColorConverter {
    private ColorConverter() {
    }

    /**
     * Writes the hue, saturation and value of the color into hsv; alpha is dropped.
     */
    public static void colorToHsv(int color, float[] hsv) {
        // hsv needs at least three elements: hue 0 to 360, saturation and value 0 to 1.
        Color.colorToHSV(color, hsv);
    }

    /**
     * An opaque color from hue, saturation and value.
     */
    public static int hsvToColor(float[] hsv) {
        return Color.HSVToColor(hsv);
    }
}
