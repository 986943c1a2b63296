/*
 * Applies the reader's theme colours to views and drawables. Two static colours, currentTextColor
 * and currentBackgroundColor, are shared by all the methods; outside code sets them and reset
 * clears them. While the colour a method depends on is COLOR_NONE, that method leaves the view
 * unchanged. The class also maps theme style names to fixed colours and builds rounded stroke
 * backgrounds, including a selector for selected and unselected states.
 */
package reader.helper;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class ThemeColorHelper {
    /**
     * Zero means "no theme colour", so fully transparent black can never act as a theme colour.
     */
    public static final int COLOR_NONE = 0;

    public static int currentTextColor = COLOR_NONE;
    public static int currentBackgroundColor = COLOR_NONE;

    public static void reset() {
        currentTextColor = COLOR_NONE;
        currentBackgroundColor = COLOR_NONE;
    }

    public static final int THEME_WHITE_COLOR = -1059136;
    public static final int THEME_BG1_COLOR = -12963535;
    public static final int THEME_HUYAN_COLOR = -3348273;
    public static final int THEME_YEJIAN7_COLOR = -182970078;
    public static final int THEME_BG3_COLOR = -16636619;
    public static final int THEME_BG2_COLOR = -658192;

    public static final int COLOR_TAN = -3562366;
    public static final int COLOR_PLUM = -10142623;
    public static final int COLOR_PURPLE = -8878701;
    public static final int COLOR_LIGHT_GRAY = -4539715;
    public static final int COLOR_GRAY_DARK = -7645398;
    public static final int COLOR_GRAY_MID = -7645398;

    /**
     * Unknown or null style names fall back to the read_menu_bg resource colour.
     */
    public static int getThemeColor(String currentStyle) {
        if("theme_read_white".equals(currentStyle)){
            return THEME_WHITE_COLOR;
        }else if("theme_bg2".equals(currentStyle)){
            return THEME_BG2_COLOR;
        }else if("theme_bg1".equals(currentStyle)){
            return THEME_BG1_COLOR;
        }else if("theme_bg_huyan".equals(currentStyle)){
            return THEME_HUYAN_COLOR;
        }else if("theme_bg_yejian7".equals(currentStyle)){
            return THEME_YEJIAN7_COLOR;
        }else if("theme_bg3".equals(currentStyle)){
            return THEME_BG3_COLOR;
        }

        return APP.getResources().getColor(R.color.read_menu_bg);
    }

    public static void tintImage(ImageView imageView) {
        if (currentTextColor != COLOR_NONE && imageView != null) {
            tintDrawable(imageView.getDrawable());
        }
    }

    public static Drawable tintDrawable(Drawable drawable) {
        if (currentTextColor != COLOR_NONE && drawable != null) {
            // mutate gives the drawable its own state, so the colour filter does not spread to
            // other drawables loaded from the same resource.
            Drawable mutableDrawable = drawable.mutate();
            // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the theme
            // text colour.
            mutableDrawable.setColorFilter(currentTextColor, PorterDuff.Mode.SRC_IN);
            return mutableDrawable;
        } else {
            return drawable;
        }
    }

    public static void tintDrawableAlpha(Drawable drawable, float alphaPercent) {
        if (currentTextColor != COLOR_NONE && drawable != null) {
            // SRC_ATOP paints the alpha-scaled colour over the drawable's visible pixels.
            drawable.setColorFilter(ThemeColorHelper.withAlpha(currentTextColor, alphaPercent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintText(TextView textView) {
        if (currentTextColor != COLOR_NONE && textView != null) {
            textView.setTextColor(currentTextColor);
        }
    }

    /**
     * textView must be non-null. Without a theme colour, otherColor is used instead; either way
     * the given alpha scale is applied.
     */
    public static void tintTextWithAlpha(TextView textView, int otherColor, float alphaPercent) {
        if (currentTextColor == COLOR_NONE) {
            textView.setTextColor(withAlpha(otherColor, alphaPercent));
        } else {
            textView.setTextColor(withAlpha(currentTextColor, alphaPercent));
        }
    }

    public static void tintBackground(View view) {
        if (currentBackgroundColor != COLOR_NONE && view != null) {
            view.setBackgroundColor(currentBackgroundColor);
        }
    }

    public static void tintBackgroundAlpha(View view, float alpha) {
        if (currentBackgroundColor != COLOR_NONE && view != null) {
            view.setBackgroundColor(withAlpha(currentBackgroundColor, alpha));
        }
    }

    public static void applySelectedStroke(View view) {
        if (currentTextColor != ThemeColorHelper.COLOR_NONE && view != null) {
            // The selected state gets the accent-colour stroke at the dimension-defined width.
            // Other states get a 2 px stroke of the text colour at a quarter of its alpha. Both
            // use a transparent fill and the dp_16 corner radius.
            view.setBackgroundDrawable(createSelectorDrawable(ThemeColorHelper.COLOR_NONE,
                    APP.getResources().getColor(R.color.color_common_text_accent),
                    withAlpha(currentTextColor, 0.25f),
                    APP.getResources().getDimensionPixelSize(R.dimen.shape_selected_stroke_width),
                    2,
                    APP.getResources().getDimensionPixelSize(R.dimen.dp_16)));
        }
    }

    /**
     * Scales the colour's existing alpha rather than setting it, and leaves RGB unchanged. For
     * example, alpha 255 with 0.25 gives (int)63.75 = 63, and alpha 128 with 0.5 gives 64.
     */
    public static int withAlpha(int color, float alpha) {
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void applyStrokeBackground(View view, int colorDep) {
        // Runs only when a text colour is set, yet the stroke uses colorDep: a 2 px stroke with
        // transparent fill and dp_16 corners.
        if (currentTextColor != COLOR_NONE && view != null) {
            view.setBackgroundDrawable(createRoundedDrawable(COLOR_NONE,
                    colorDep,
                    2,
                    APP.getResources().getDimensionPixelSize(R.dimen.dp_16)
            ));
        }
    }

    public static Drawable createRoundedDrawable(int fillColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setStroke(strokeWidth, strokeColor);
        shape.setCornerRadius(radius);
        return shape;
    }

    public static Drawable createSelectorDrawable(
            int fillColor,
            int selRectAngleStroke,
            int unSelRectAngleStroke,
            int selRectAngleStrokeWidth,
            int unSelRectAngleStrokeWidth,
            float rectAngleRadius
    ) {
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(fillColor);
        selectedDrawable.setStroke(selRectAngleStrokeWidth, selRectAngleStroke);
        selectedDrawable.setCornerRadius(rectAngleRadius);

        GradientDrawable unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setColor(fillColor);
        unselectedDrawable.setStroke(unSelRectAngleStrokeWidth, unSelRectAngleStroke);
        unselectedDrawable.setCornerRadius(rectAngleRadius);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        // The empty state set matches every state, and a StateListDrawable uses the first matching
        // entry, so this entry must stay after the selected one.
        selector.addState(new int[]{}, unselectedDrawable);
        return selector;
    }
}
