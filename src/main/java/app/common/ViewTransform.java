/*
 * Holds a rectangle (x, y, width, height), a sortKey and a map of attributes. The five-argument
 * constructor derives the rectangle from a starting and an ending transform, using per-axis
 * factors read from layoutParams fields b to g. NaN factors fall back to -0.01, or to 0 for f and
 * g. copyAttributes fills the map from an im3's en6 state, and compareTo orders transforms by
 * sortKey.
 */
package app.common;

import java.util.HashMap;
import java.util.Set;

import app.common.en6;
import app.common.im3;
import app.common.s41;
import app.common.sl3;
import app.common.vo0;

public class ViewTransform implements Comparable {
    public final HashMap<String, vo0> attributes = new HashMap<>();
    public float defaultValue;
    public float height;
    public float sortKey;
    public float width;
    public float x;
    public float y;

    public ViewTransform() {
    }

    /**
     * Dereferences both transforms and layoutParams, so a null for any of them throws a
     * NullPointerException. The frame sizes are not read.
     */
    public ViewTransform(int frameWidth, int frameHeight, sl3 layoutParams, ViewTransform startingTransform, ViewTransform endingTransform) {
        startingTransform.getClass();
        layoutParams.getClass();
        float progress = -1 / 100.0F;
        this.defaultValue = progress;
        float widthScale = Float.isNaN(layoutParams.b) ? progress : layoutParams.b;
        float heightScale = Float.isNaN(layoutParams.c) ? progress : layoutParams.c;
        float endWidth = endingTransform.width;
        float startWidth = startingTransform.width;
        float endHeight = endingTransform.height;
        float startHeight = startingTransform.height;
        this.sortKey = this.defaultValue;
        float startX = startingTransform.x;
        float startY = startingTransform.y;
        // The deltas are the offsets between the rectangles' centre points. Example: start x 0
        // with width 100 and end x 50 with width 200 give centres 50 and 150, so deltaX is 100.
        float endCenterX = endWidth / 2.0F + endingTransform.x;
        float endCenterY = endHeight / 2.0F + endingTransform.y;
        float deltaX = endCenterX - (startWidth / 2.0F + startX);
        float deltaY = endCenterY - (startHeight / 2.0F + startY);
        // Growth is subtracted at half size from x so the rectangle grows around its centre.
        // Example: widthScale 0.5 with widths 100 and 200 gives growth 50, width 150 and an x
        // shift of -25.
        float widthGrowth = (endWidth - startWidth) * widthScale;
        float halfWidthGrowth = widthGrowth / 2.0F;
        this.x = (int) (deltaX * progress + startX - halfWidthGrowth);
        float heightGrowth = (endHeight - startHeight) * heightScale;
        float halfHeightGrowth = heightGrowth / 2.0F;
        this.y = (int) (deltaY * progress + startY - halfHeightGrowth);
        // The int casts truncate toward zero, so the stored sizes and positions are whole numbers
        // held as floats.
        this.width = (int) (startWidth + widthGrowth);
        this.height = (int) (startHeight + heightGrowth);
        float xByDeltaX = Float.isNaN(layoutParams.d) ? progress : layoutParams.d;
        float yByDeltaX = Float.isNaN(layoutParams.g) ? 0.0F : layoutParams.g;
        float yByDeltaY = Float.isNaN(layoutParams.e) ? progress : layoutParams.e;
        // x = f * deltaY + d * deltaX + startX - halfWidthGrowth. Example: d 0.5, f NaN, deltaX
        // 100, start x 0 and half growth 25 give 0.5 * 100 - 25 = 25.
        this.x = (int) ((!Float.isNaN(layoutParams.f) ? layoutParams.f : 0.0F) * deltaY + (xByDeltaX * deltaX + startingTransform.x) - halfWidthGrowth);
        // y = e * deltaY + g * deltaX + startY - halfHeightGrowth, where g defaults to 0 and e to
        // -0.01.
        this.y = (int) (deltaY * yByDeltaY + (deltaX * yByDeltaX + startingTransform.y) - halfHeightGrowth);
        s41.c(layoutParams.a);
    }

    public final void copyAttributes(im3 viewInfo) {
        im3.a_2 viewInfoBuilder = viewInfo.b;
        viewInfoBuilder.getClass();
        s41 sharedInstance = s41.b;
        viewInfoBuilder.getClass();
        viewInfo.c.getClass();
        en6 layoutState = viewInfo.a;
        // Null values are skipped, as are values whose b field is 903, 904 or 906. Existing keys
        // are overwritten, and repeated calls add to the map without clearing it.
        for (String str : (Set<String>) layoutState.d.keySet()) {
            vo0 value = (vo0) layoutState.d.get(str);
            if (value != null) {
                int type = value.b;
                if (type != 903 && type != 904 && type != 906) {
                    this.attributes.put(str, value);
                }
            }
        }
    }

    @Override
    public final int compareTo(Object obj) {
        ViewTransform other = (ViewTransform) obj;
        // Float.compare ranks NaN above every number and -0.0 below 0.0. Passing an object that is
        // not a ViewTransform throws ClassCastException.
        return Float.compare(this.sortKey, other.sortKey);
    }
}
