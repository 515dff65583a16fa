package app.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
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
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor};
    private Rect bounds;
    private TextPaint textPaint;
    private Path textPath;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private CharSequence text = "";
    private StaticLayout staticLayout;
    private ColorStateList textColors;
    private Resources resources;

    public TextLayoutDrawable(Context paramContext) {
        this.resources = paramContext.getResources();
        this.bounds = new Rect();
        this.textPaint = new TextPaint(1);
        this.textPaint.density = this.resources.getDisplayMetrics().density;
        this.textPaint.setDither(true);
        TypedArray themeArray = paramContext.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        int typefaceIndex = -1;
        int appearanceId = themeArray.getResourceId(0, -1);
        themeArray.recycle();
        TypedArray appearanceArray;
        if (appearanceId != -1) {
            appearanceArray = paramContext.obtainStyledAttributes(appearanceId, TEXT_ATTRS);
        } else {
            appearanceArray = null;
        }
        ColorStateList localColorStateList = null;
        int textSize = 15;
        int textStyle = -1;
        if (appearanceArray != null) {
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
                        localColorStateList = appearanceArray.getColorStateList(attr);
                        break;
                    default:
                        break;
                }
            }
            appearanceArray.recycle();
        }
        setTextColor(localColorStateList == null ? ColorStateList.valueOf(-16777216) : localColorStateList);
        setTextSizePx(textSize);
        Typeface localTypeface;
        switch (typefaceIndex) {
            case 1:
                localTypeface = Typeface.SANS_SERIF;
                break;
            case 2:
                localTypeface = Typeface.SERIF;
                break;
            case 3:
                localTypeface = Typeface.MONOSPACE;
                break;
            default:
                localTypeface = null;
        }
        applyTypefaceStyle(localTypeface, textStyle);
    }

    private void updateLayout() {

        if (this.textPath != null) {
            this.staticLayout = null;
            this.bounds.setEmpty();
        } else {
            double d = Math.ceil(Layout.getDesiredWidth(this.text, this.textPaint));

            this.staticLayout = new StaticLayout(this.text, this.textPaint, (int) d, this.alignment, 1.0F, 0.0F, false);

            this.bounds.set(0, 0, this.staticLayout.getWidth(), this.staticLayout.getHeight());
        }
        invalidateSelf();
    }

    private void setTextSizePx(float paramFloat) {
        if (paramFloat != this.textPaint.getTextSize()) {
            this.textPaint.setTextSize(paramFloat);
            updateLayout();
            return;
        }
    }

    private boolean updateTextColor(int[] paramArrayOfInt) {
        int i = this.textColors.getColorForState(paramArrayOfInt, -1);
        if (this.textPaint.getColor() != i) {
            this.textPaint.setColor(i);
            return true;
        }
        return false;
    }

    public void setText(CharSequence paramCharSequence) {
        if (paramCharSequence == null) {
            paramCharSequence = "";
        }
        this.text = paramCharSequence;
        updateLayout();
    }

    public void setAlignment(Layout.Alignment paramAlignment) {
        if (this.alignment != paramAlignment) {
            this.alignment = paramAlignment;
            updateLayout();
        }
    }

    @Override
    public void draw(Canvas paramCanvas) {
        Rect localRect = getBounds();
        int i = paramCanvas.save();
        paramCanvas.translate(localRect.left, localRect.top);
        if (this.textPath == null) {
            this.staticLayout.draw(paramCanvas);
        } else {
            paramCanvas.drawTextOnPath(this.text.toString(), this.textPath, 0, 0, this.textPaint);
        }
        paramCanvas.restoreToCount(i);
    }

    public void setTextColor(ColorStateList paramColorStateList) {
        this.textColors = paramColorStateList;
        updateTextColor(getState());
    }

    public void setTextSize(int paramInt, float paramFloat) {
        setTextSizePx(TypedValue.applyDimension(paramInt, paramFloat, this.resources.getDisplayMetrics()));
    }

    public void setTypeface(Typeface paramTypeface) {
        if (this.textPaint.getTypeface() != paramTypeface) {
            this.textPaint.setTypeface(paramTypeface);
            updateLayout();
            return;
        }
    }

    @Override
    public int getIntrinsicHeight() {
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

    public void applyTypefaceStyle(Typeface paramTypeface, int paramInt) {
        if (paramInt > 0) {
            Typeface localTypeface;
            if (paramTypeface == null) {
                localTypeface = Typeface.defaultFromStyle(paramInt);
            } else {
                localTypeface = Typeface.create(paramTypeface, paramInt);
            }
            setTypeface(localTypeface);
            int typefaceStyle;
            if (localTypeface != null) {
                typefaceStyle = localTypeface.getStyle();
            } else {
                typefaceStyle = 0;
            }
            // Fake the bold and italic parts the typeface itself lacks.
            int missingStyle = paramInt & ~typefaceStyle;
            TextPaint localTextPaint = this.textPaint;
            localTextPaint.setFakeBoldText((missingStyle & 0x1) != 0);
            float f = 0;
            if ((missingStyle & 0x2) != 0) {
                f = -0.25F;
            }

            localTextPaint.setTextSkewX(f);
            return;
        }
        this.textPaint.setFakeBoldText(false);
        this.textPaint.setTextSkewX(0);
        setTypeface(paramTypeface);
    }

    @Override
    public boolean isStateful() {
        return this.textColors.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect paramRect) {
        this.bounds.set(paramRect);
    }

    @Override
    protected boolean onStateChange(int[] paramArrayOfInt) {
        return updateTextColor(paramArrayOfInt);
    }

    @Override
    public void setAlpha(int paramInt) {
        if (this.textPaint.getAlpha() != paramInt) {
            this.textPaint.setAlpha(paramInt);
        }
    }

    @Override
    public void setColorFilter(ColorFilter paramColorFilter) {
        if (this.textPaint.getColorFilter() != paramColorFilter) {
            this.textPaint.setColorFilter(paramColorFilter);
            return;
        }
    }
}
