/*
 * A checked text view that recolors its text and its check mark in the read night mode. The
 * constructor reads colors and two theme-binding flags from the styled attributes. It registers
 * with ThemeLoader for night or day theme changes, and night wins if both flags are set. It builds
 * a SRC_IN filter only for a checked or unchecked color other than white. On each draw,
 * ConfigMgr's night flag chooses the filter and tint. The check mark drawable is read and written
 * back through reflection on the superclass field mCheckMarkDrawable before the superclass draws.
 */
package com.torbedor.iReader.View.box.listener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.ReflectUtils;

public class NightCheckedTextView extends AppCompatCheckedTextView implements OnThemeChangedListener {

    /**
     * White is both the default and the "not set" marker, so a color attribute set to exactly
     * white gets no filter.
     */
    private int uncheckedColor = Color.WHITE;
    private int checkedColor = Color.WHITE;
    private int tintColor = Color.WHITE;

    private boolean bindNightTheme = false;
    private boolean bindDayTheme = false;

    private ColorFilter uncheckedColorFilter;
    private ColorFilter checkedColorFilter;
    private boolean checkMarkTinted;


    public NightCheckedTextView(Context context) {
        this(context, null);
    }

    public NightCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private final void initAttributes(Context context, AttributeSet attrs) {
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ae, 0, 0);
        uncheckedColor = ta.getColor(1, Color.WHITE);
        checkedColor = ta.getColor(2, Color.WHITE);
        tintColor = ta.getColor(0, Color.WHITE);

        bindNightTheme = ta.getBoolean(3, false);
        bindDayTheme = ta.getBoolean(4, false);
        ta.recycle();

        if (bindNightTheme) {
            ThemeLoader.getInstance().registerNightThemeListener(this);
        } else if (bindDayTheme) {
            ThemeLoader.getInstance().registerDayThemeListener(this);
        }

        if (uncheckedColor != Color.WHITE) {
            this.uncheckedColorFilter = new PorterDuffColorFilter(uncheckedColor, PorterDuff.Mode.SRC_IN);
        }

        if (checkedColor != Color.WHITE) {
            this.checkedColorFilter = new PorterDuffColorFilter(checkedColor, PorterDuff.Mode.SRC_IN);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        Drawable mCheckMarkDrawable = getCheckDrawable();

        // A checked view uses the checked colors only when a checked filter exists. For example,
        // with checked set to white and unchecked set to gray, a checked view falls to the else
        // branch and is drawn gray.
        if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {

            if (isChecked() && checkedColorFilter != null) {
                paint.setColorFilter(checkedColorFilter);

                if (mCheckMarkDrawable != null) {
                    // The tinted drawable returned here replaces the local reference and is what
                    // gets written back below. checkMarkTinted lets day mode know it has a tint to
                    // clear.
                    mCheckMarkDrawable = BM.tintDrawable(mCheckMarkDrawable, checkedColor);
                    checkMarkTinted = true;
                }

            } else {
                if (uncheckedColorFilter != null) {
                    paint.setColorFilter(uncheckedColorFilter);
                }
                if (mCheckMarkDrawable != null) {
                    mCheckMarkDrawable = BM.tintDrawable(mCheckMarkDrawable, uncheckedColor);
                    checkMarkTinted = true;
                }
            }

        } else {
            // Day mode clears the paint filter and the tint that night mode put on the check mark.
            paint.setColorFilter(null);
            if (checkMarkTinted && mCheckMarkDrawable != null) {
                DrawableCompat.setTintList(mCheckMarkDrawable, null);
                checkMarkTinted = false;
            }
        }

        // Writing the field back before super.onDraw is what makes the superclass draw the tinted
        // or untinted check mark.
        ReflectUtils.setFieldValue(this, "mCheckMarkDrawable", mCheckMarkDrawable);

        super.onDraw(canvas);
    }

    @Override
    public void onThemeChanged(boolean nigt) {
        invalidate();
    }

    /**
     * Returns null whenever the reflected value is not a Drawable, null included.
     */
    public Drawable getCheckDrawable() {
        Object obj = ReflectUtils.getFieldValue(this, "mCheckMarkDrawable");
        if (obj instanceof Drawable) {
            return (Drawable) obj;
        }
        return null;
    }
}
