/*
 * Drawable that renders a CharSequence through a StaticLayout sized to the text's natural width,
 * so its intrinsic width and height follow the text. The constructor seeds paint size, color and
 * typeface from the theme's textAppearance; after that, every setter that changes paint or text
 * calls updateLayout, which rebuilds the layout and the measured bounds and then invalidates. Text
 * color comes from a ColorStateList that is resolved against the drawable state whenever that
 * state changes.
 */
package app.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

@SuppressWarnings("deprecation")
public class TextLayoutDrawable extends Drawable {
    private static final int[] TEXT_APPEARANCE_ATTRS = {android.R.attr.textAppearance};
    /**
     * getIndex returns positions in this array, which the constructor's switch reads as 0 size, 1
     * typeface, 2 style and 3 color, so the order must not change.
     */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor};
    /**
     * Holds the measured layout size from updateLayout, and is also overwritten by onBoundsChange
     * with the bounds assigned to the drawable.
     */
    private Rect bounds;
    private TextPaint textPaint;
    private Path textPath;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private CharSequence text = "";
    private StaticLayout staticLayout;
    private ColorStateList textColors;
    private Resources resources;

    public TextLayoutDrawable(Context context) {
        this.resources = context.getResources();
        this.bounds = new Rect();
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.density = this.resources.getDisplayMetrics().density;
        this.textPaint.setDither(true);
        TypedArray themeArray = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        int typefaceIndex = -1;
        // -1 means the theme has no text appearance, which skips the style lookup and keeps the
        // defaults of 15 px, black and the default typeface.
        int appearanceId = themeArray.getResourceId(0, -1);
        themeArray.recycle();
        TypedArray appearanceArray;
        if (appearanceId != -1) {
            appearanceArray = context.obtainStyledAttributes(appearanceId, TEXT_ATTRS);
        } else {
            appearanceArray = null;
        }
        ColorStateList textColor = null;
        int textSize = 15;
        int textStyle = -1;
        if (appearanceArray != null) {
            // Iterates only over the attributes the style actually defines, so missing ones keep
            // their defaults.
            for (int i = 0; i < appearanceArray.getIndexCount(); i++) {
                int attr = appearanceArray.getIndex(i);
                switch (attr) {
                    case 0:
                        textSize = appearanceArray.getDimensionPixelSize(attr, textSize);
                        break;
                    case 1:
                        typefaceIndex = appearanceArray.getInt(attr, typefaceIndex);
                        break;
                    case 2:
                        textStyle = appearanceArray.getInt(attr, textStyle);
                        break;
                    case 3:
                        textColor = appearanceArray.getColorStateList(attr);
                        break;
                    default:
                        break;
                }
            }
            appearanceArray.recycle();
        }
        setTextColor(textColor == null ? ColorStateList.valueOf(Color.BLACK) : textColor);
        setTextSizePx(textSize);
        Typeface typeface;
        // The typeface enum values 1, 2 and 3 select sans, serif and monospace; any other value
        // leaves null, which means the default typeface.
        switch (typefaceIndex) {
            case 1:
                typeface = Typeface.SANS_SERIF;
                break;
            case 2:
                typeface = Typeface.SERIF;
                break;
            case 3:
                typeface = Typeface.MONOSPACE;
                break;
            default:
                typeface = null;
        }
        applyTypefaceStyle(typeface, textStyle);
    }

    private void updateLayout() {

        if (this.textPath != null) {
            this.staticLayout = null;
            this.bounds.setEmpty();
        } else {
            // The layout width is the desired single-line width rounded up (e.g. 101.3 becomes
            // 102), so lines break only at explicit newlines.
            double desiredWidth = Math.ceil(Layout.getDesiredWidth(this.text, this.textPaint));

            this.staticLayout = new StaticLayout(this.text, this.textPaint, (int) desiredWidth, this.alignment, 1.0F, 0.0F, false);

            this.bounds.set(0, 0, this.staticLayout.getWidth(), this.staticLayout.getHeight());
        }
        invalidateSelf();
    }

    private void setTextSizePx(float size) {
        // The layout is rebuilt only when the size really changes.
        if (size != this.textPaint.getTextSize()) {
            this.textPaint.setTextSize(size);
            updateLayout();
            return;
        }
    }

    private boolean updateTextColor(int[] state) {
        // White is the fallback for any state the color list does not cover.
        int color = this.textColors.getColorForState(state, Color.WHITE);
        if (this.textPaint.getColor() != color) {
            this.textPaint.setColor(color);
            return true;
        }
        return false;
    }

    public void setText(CharSequence text) {
        // Null becomes an empty string, so the layout always has text to measure.
        if (text == null) {
            text = "";
        }
        this.text = text;
        updateLayout();
    }

    public void setAlignment(Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            updateLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect drawBounds = getBounds();
        // save and restoreToCount confine the translation to this draw, so the layout is drawn
        // from the top-left of the assigned bounds.
        int saveCount = canvas.save();
        canvas.translate(drawBounds.left, drawBounds.top);
        if (this.textPath == null) {
            this.staticLayout.draw(canvas);
        } else {
            canvas.drawTextOnPath(this.text.toString(), this.textPath, 0, 0, this.textPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    public void setTextColor(ColorStateList colors) {
        this.textColors = colors;
        updateTextColor(getState());
    }

    public void setTextSize(int unit, float size) {
        // Converts to pixels first, e.g. 20 dip at density 2.0 becomes 40 px.
        setTextSizePx(TypedValue.applyDimension(unit, size, this.resources.getDisplayMetrics()));
    }

    public void setTypeface(Typeface typeface) {
        if (this.textPaint.getTypeface() != typeface) {
            this.textPaint.setTypeface(typeface);
            updateLayout();
            return;
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 tells callers there is no intrinsic size; drawableToBitmap then falls back to a 1x1
        // bitmap.
        if (this.bounds.isEmpty()) {
            return -1;
        }
        return this.bounds.bottom - this.bounds.top;
    }

    @Override
    public int getIntrinsicWidth() {
        if (this.bounds.isEmpty()) {
            return -1;
        }
        return this.bounds.right - this.bounds.left;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void applyTypefaceStyle(Typeface typeface, int style) {
        // A positive style asks for bold and/or italic. Example: BOLD_ITALIC (3) on a typeface
        // that supplies only bold (1) leaves 2 missing, so fake bold stays off and the text is
        // skewed by -0.25.
        if (style > 0) {
            Typeface styledTypeface;
            if (typeface == null) {
                styledTypeface = Typeface.defaultFromStyle(style);
            } else {
                styledTypeface = Typeface.create(typeface, style);
            }
            setTypeface(styledTypeface);
            int typefaceStyle;
            if (styledTypeface != null) {
                typefaceStyle = styledTypeface.getStyle();
            } else {
                typefaceStyle = 0;
            }
            // Fake the bold and italic parts the typeface itself lacks.
            int missingStyle = style & ~typefaceStyle;
            this.textPaint.setFakeBoldText((missingStyle & Typeface.BOLD) != 0);
            float skewX = 0;
            if ((missingStyle & Typeface.ITALIC) != 0) {
                skewX = -0.25F;
            }

            this.textPaint.setTextSkewX(skewX);
            return;
        }
        // Plain style clears any fake bold or skew left from an earlier call.
        this.textPaint.setFakeBoldText(false);
        this.textPaint.setTextSkewX(0);
        setTypeface(typeface);
    }

    @Override
    public boolean isStateful() {
        return this.textColors.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // After this, intrinsic size reports the assigned bounds until the next updateLayout
        // measures the text again.
        this.bounds.set(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returns true only when the resolved color changed, which is what prompts the framework
        // to redraw.
        return updateTextColor(state);
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint alpha replaces the alpha of the current text color until updateTextColor sets a
        // new color.
        if (this.textPaint.getAlpha() != alpha) {
            this.textPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.textPaint.getColorFilter() != colorFilter) {
            this.textPaint.setColorFilter(colorFilter);
            return;
        }
    }
}
