/*
 * Linear layout that shows one background in night reading mode and another in day mode, choosing
 * by ConfigMgr's night flag each time it reapplies. setup reads the night drawable and two flags
 * from the NightView styleable, may register the view with ThemeLoader, and applies the current
 * mode. onThemeChanged and setNightBackground reapply the mode later. The overridden background
 * setters keep the saved day background current.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;

public class NightLinearLayout extends ThemeLinearLayout implements OnThemeChangedListener {

    private Drawable normalBackground = null;
    private Drawable nightBackground = null;
    /**
     * Index 3 of NightView. It chooses addListener over storeListener, but only matters once
     * needStore allows registration.
     */
    private boolean registerNightOnLoad = false;
    private boolean needStore = false;

    public NightLinearLayout(Context context) {
        this(context, null);
    }

    public NightLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        loadAttributes(context, attrs);
        // The view registers only when needStore is true; needStore() returns the field here but
        // is public and can be overridden. registerNightOnLoad then chooses addListener, otherwise
        // storeListener is used.
        if (needStore || needStore())
            if (registerNightOnLoad) {
                ThemeLoader.getInstance().addListener(this);
            } else {
                ThemeLoader.getInstance().storeListener(this);
            }
        applyNightBackground();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NightView, 0, 0);
        nightBackground = typedArray.getDrawable(5);
        registerNightOnLoad = typedArray.getBoolean(3, false);
        needStore = typedArray.getBoolean(4, false);
        typedArray.recycle();
        // Taken after the super constructor has inflated the background, because field
        // initializers have just reset normalBackground to null.
        normalBackground = getBackground();
    }

    /**
     * A null drawable for the current mode leaves the background unchanged; for example, night
     * mode with no night drawable keeps the day background.
     */
    private void applyNightBackground() {
        if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            if (nightBackground != null) {
                setBackgroundDrawable(nightBackground);
            }
        } else if (normalBackground != null) {
            setBackgroundDrawable(normalBackground);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        normalBackground = getBackground();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        normalBackground = getBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        normalBackground = getBackground();
    }

    public void setNightBackground(Drawable night) {
        nightBackground = night;
        applyNightBackground();
    }

    public void setNightBackground(int color) {
        // Here the int is an ARGB color wrapped in a ColorDrawable, whereas NightImageView's int
        // overload treats its argument as a drawable resource id.
        setNightBackground(new ColorDrawable(color));
    }

    @Override
    public void onThemeChanged(boolean singleColorChanged) {
        // The argument is ignored; the mode comes from ConfigMgr.
        applyNightBackground();
    }

    public boolean needStore() {
        return needStore;
    }

    /**
     * Setting true stores the listener right away. Setting false does not undo an earlier
     * registration.
     */
    public void setNeedStore(boolean needStore) {
        this.needStore = needStore;
        if (this.needStore) {
            ThemeLoader.getInstance().storeListener(this);
        }
    }
}
