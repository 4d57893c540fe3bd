/*
 * Holds one static call that creates a PrecomputedText.Params.Builder for a TextPaint; that
 * platform class exists only from API 28.
 */
package app.common;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class PrecomputedTextParams {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
}
