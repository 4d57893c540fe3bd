/*
 * Wraps one TintTypedArray obtained for a context, an attribute set and attribute ids. Plain
 * values are read through the exposed array and colour state lists through the wrapper, and
 * recycle() ends the use of both.
 */
package app.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.TintTypedArray;

/**
 * Styled attributes read the appcompat way (androidx.appcompat TintTypedArray): colour state lists
 * also resolve through AppCompatResources.
 */
final class StyledAttributes {
    private final TintTypedArray tintArray;
    public final TypedArray array;

    private StyledAttributes(TintTypedArray tintArray) {
        this.tintArray = tintArray;
        // This is the same TypedArray the wrapper recycles, so values read from it are only valid
        // until recycle() is called.
        this.array = tintArray.getWrappedTypeArray();
    }

    public static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs) {
        return new StyledAttributes(TintTypedArray.obtainStyledAttributes(context, set, attrs));
    }

    public ColorStateList getColorStateList(int index) {
        return tintArray.getColorStateList(index);
    }

    public void recycle() {
        tintArray.recycle();
    }
}
