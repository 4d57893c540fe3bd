/*
 * Draws a horizontal progress bar: a rounded track, and when progress is above zero, a translucent
 * glow, a gradient fill, a light highlight strip and a white knob at the end of the fill. Sizes
 * and colors come from XML attributes or from defaults in initAttributes, which each constructor
 * calls before any drawing. onDraw works out all geometry again on every pass from the current
 * size, padding and progress/max ratio, and reuses the two RectF fields for it. The gradient
 * shader is built lazily in onDraw and cached. onSizeChanged and the color setters clear it so the
 * next draw rebuilds it.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class RainbowProgressBar extends View {

    public Paint gradientPaint;
    public Paint trackPaint;
    public Paint glowPaint;
    public Paint highlightPaint;
    public Paint knobPaint;

    public int progress = 0;
    public int max = 100;
    public int startColor = 0xFFF3DDE7;
    public int endColor = 0xFF80013F;
    public int trackColor = 0x33FFFFFF;

    public float barHeight = 0;
    public float cornerRadius = 0;

    public LinearGradient gradient;
    public final RectF backgroundRect = new RectF();
    public final RectF progressRect = new RectF();

    public RainbowProgressBar(Context context) {
        super(context);
        initAttributes(null);
    }

    public RainbowProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RainbowProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Creates all five paints and resolves barHeight and cornerRadius, so no paint is null when
     * onDraw runs. Without attributes the bar is 10dp tall (for example 20px at density 2) with a
     * corner radius of half that, 10px.
     */
    private void initAttributes(@Nullable AttributeSet attrs) {
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        float defaultBarHeight = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()
        );

        if (attrs != null) {
            // Attributes are read by index from the ProgressBar styleable, with defaults that
            // match the field initializers. The corner radius defaults to half the height just
            // read, so a custom height still gets fully round ends. The finally block recycles the
            // TypedArray even if a read throws.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressBar);
            try {
                progress = ta.getInt(0, 0);
                max = ta.getInt(3, 100);
                startColor = ta.getColor(5, 0xFFF3DDE7);
                endColor = ta.getColor(1, 0xFF80013F);
                trackColor = ta.getColor(6, 0x33FFFFFF);
                barHeight = ta.getDimension(2, defaultBarHeight);
                cornerRadius = ta.getDimension(4, barHeight / 2f);
            } finally {
                ta.recycle();
            }
        } else {
            barHeight = defaultBarHeight;
            cornerRadius = barHeight / 2f;
        }

        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);

        // The glow is a faint fill of the end color at alpha 55 out of 255.
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setColor(endColor);
        glowPaint.setAlpha(55);

        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0x66FFFFFF);

        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing at all is drawn when padding leaves no width or the bar height is not positive.
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (contentWidth <= 0 || barHeight <= 0) {
            return;
        }

        float left = getPaddingLeft();
        // Centers the bar vertically inside the padded area. The radius falls back to half the
        // height when no positive corner radius is set.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - barHeight) / 2f;
        float radius = cornerRadius > 0 ? cornerRadius : barHeight / 2f;

        // A non-positive max gives zero progress, and the ratio is clamped to 0..1. For example,
        // progress 30 of max 100 on 200px of content gives a 60px fill.
        float fraction = max > 0 ? (float) progress / (float) max : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        float progressWidth = contentWidth * fraction;

        float right = left + contentWidth;
        float bottom = top + barHeight;
        backgroundRect.set(left, top, right, bottom);
        // The track always covers the full content width, so an empty bar still shows when
        // progress is zero.
        canvas.drawRoundRect(backgroundRect, radius, radius, trackPaint);

        if (progressWidth <= 0f) {
            return;
        }

        // The glow extends 35% of the bar height above and below the fill, and 15% of that
        // sideways. A 20px bar gets 7px vertically and 1.05px horizontally, and its corner radius
        // grows by the same 7px so the outline stays parallel to the fill.
        float glowPadding = barHeight * 0.35f;
        float glowWidth = glowPadding * 0.15f;
        progressRect.set(
                left - glowWidth,
                top - glowPadding,
                left + progressWidth + glowWidth,
                bottom + glowPadding
        );
        canvas.drawRoundRect(progressRect, radius + glowPadding, radius + glowPadding, glowPaint);

        float fillLeft = left;
        // The fill is at least two radii wide, so a tiny progress still shows as a whole pill
        // shape. It is then clipped at the track's right edge.
        float fillWidth = Math.max(progressWidth, radius * 2f);
        progressRect.set(fillLeft, top, fillLeft + fillWidth, bottom);
        if (progressRect.right > right) {
            progressRect.right = right;
        }

        // The gradient spans the whole track, not just the fill, so a partial fill shows only the
        // colors of its own stretch. It stays cached until a size or color change sets it to null,
        // and its third stop is fixed whatever the setters are given.
        if (gradient == null) {
            gradient = new LinearGradient(
                    left,
                    top,
                    right,
                    top,
                    new int[] {startColor, endColor, 0xFF5C002D},
                    new float[] {0f, 0.55f, 1f},
                    Shader.TileMode.CLAMP
            );
        }

        gradientPaint.setShader(gradient);
        canvas.drawRoundRect(progressRect, radius, radius, gradientPaint);

        // The highlight strip starts 1.5px below the fill's top, is at least 2px high, and is
        // inset on each side by 35% of the radius. It is skipped when narrower than 4px, as
        // happens with very short fills.
        float highlightHeight = Math.max(2f, barHeight * 0.28f);
        float highlightInset = radius * 0.35f;
        RectF highlightRect = new RectF(
                progressRect.left + highlightInset,
                progressRect.top + 1.5f,
                progressRect.right - highlightInset,
                progressRect.top + highlightHeight
        );
        if (highlightRect.width() > 4f) {
            canvas.drawRoundRect(highlightRect, highlightHeight, highlightHeight, highlightPaint);
        }

        // The knob sits just inside the right end of the fill, but its center is held at least one
        // knob radius from the track's right edge. It is drawn only above 2% progress: 3 of 100
        // shows it, 2 of 100 does not.
        float knobRadius = barHeight * 0.42f;
        float knobCenterX = Math.min(progressRect.right - radius * 0.15f, right - knobRadius);
        float knobCenterY = top + barHeight / 2f;
        if (fraction > 0.02f) {
            canvas.drawCircle(knobCenterX, knobCenterY, knobRadius, knobPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec size whatever the spec mode. Height is 2.1 times the bar height plus
        // vertical padding, so a 20px bar gives 42px and leaves room above and below for the glow.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop() + (int) (0.55f * barHeight * 2f + barHeight) + getPaddingBottom();
        height = Math.max(height, (int) barHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cached gradient makes the next onDraw rebuild it for the new width.
        gradient = null;
    }

    public void setMax(int max) {
        // A non-positive max is replaced by 100. Progress already set is not clamped again here,
        // but onDraw clamps the ratio it draws.
        this.max = max > 0 ? max : 100;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamps to 0..max using the current max, so when changing both, set max first.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        // Clearing the gradient lets the next draw use the new start color. trackColor has no
        // setter and keeps the value read at construction.
        gradient = null;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        // The alpha is set again because setColor replaces it with the new color's own alpha.
        glowPaint.setColor(endColor);
        glowPaint.setAlpha(55);
        gradient = null;
        invalidate();
    }
}
