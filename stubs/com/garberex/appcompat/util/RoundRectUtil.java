/*
 * Stand-in for the maker's UI library rounded-rectangle helper (COUI), which no registry serves.
 */
package com.garberex.appcompat.util;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectUtil {
    private static final RoundRectUtil INSTANCE = new RoundRectUtil();

    public static RoundRectUtil getInstance() {
        return INSTANCE;
    }

    /** A path around the rectangle with corners of the given radius. */
    public Path getPath(Rect rect, float radius) {
        Path path = new Path();
        path.addRoundRect(new RectF(rect), radius, radius, Path.Direction.CW);
        return path;
    }
}
