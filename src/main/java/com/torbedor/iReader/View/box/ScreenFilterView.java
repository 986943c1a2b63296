/*
 * Full-screen overlay window that tints the display with a warm colour, whose green part follows
 * the colour temperature and whose alpha follows the dim level, plus an optional black darkening
 * layer. show adds the view to the window manager the first time and only updates its layout after
 * that, and destroy removes it. updateHide and updateShow only toggle visibility while the view is
 * attached. The attached and mVisible flags together decide isShow, which gates refresh.
 */
package com.torbedor.iReader.View.box;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

@SuppressLint("ViewConstructor")
public class ScreenFilterView extends View {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private int colorTemperature = 2636;//色温：[1000-4500]
    private float dimLevel = 100;      //屏幕变暗(对比度)
    private int darkenLevel = 15;       //背景变暗,为0的时候不绘制

    /**
     * True from the first addView in show until destroy; it guards removal and the visibility
     * toggles.
     */
    private boolean attached = false;
    private boolean mVisible = false;

    private Paint darkenPaint = new Paint();

    public ScreenFilterView(Context context, int colorTemperature, int dimLevel, int darkenLevel) {
        super(context);
        this.colorTemperature = colorTemperature;
        this.dimLevel = dimLevel;
        this.darkenLevel = darkenLevel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Red is fixed at 255 and blue at 0; green maps 1000–4500 onto 0–255, and alpha is
        // dimLevel × 0.6. With the defaults 2636 and 100, green is round(1636 / 3500 × 255) = 119
        // and alpha is 60.
        canvas.drawColor(Color.argb(Math.round(dimLevel * 0.6f), 255, Math.round(((float) (colorTemperature - 1000)) / 3500 * 255), 0));
        if (darkenLevel > 0) {
            // darkenLevel is a percentage of full alpha, so the default 15 gives round(0.15 × 255)
            // = 38.
            int color = Color.argb(Math.round((float) darkenLevel / 100 * 255), 0, 0, 0);
            darkenPaint.setColor(color);
            canvas.drawRect(0, 0, getWidth(), getHeight(), darkenPaint);
        }
    }

    @SuppressLint("InlinedApi")
    private void initLayoutParams(){
        // The window manager and the params are each created once and reused by later show and
        // refresh calls.
        if(windowManager == null)
            windowManager = (WindowManager) super.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        if(layoutParams == null){
            //FLAG_NOT_FOCUSABLE: 窗口不会获取焦点，这样用户触屏事件会传递给后面的有焦点的窗口处理
            //FLAG_NOT_TOUCHABLE: 窗口不会获取焦点，遮罩窗口以外的触屏事件传递给后面的用户窗口处理，遮罩层自身触摸无响应
            // FLAG_LAYOUT_NO_LIMITS          -> 摆放窗口上层布局不会加限制
            // FLAG_LAYOUT_IN_SCREEN          -> 摆放窗口可以参考上层窗口，否则无法参考sysytem ui
            // FLAG_LAYOUT_INSET_DECOR        -> 上层视图变更状态栏和输入法显示隐藏
            int flags = 0;
            String sBrand = Build.BRAND;
            int type ;
            // API 26 and later use the application overlay type; older versions use the system
            // overlay type.
            boolean isO =  Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? true: false ;
            if(isO){
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else{
                type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }
            // For the listed brands (the third only from API 23), the window asks for fullscreen
            // instead of an inset-decor layout. Both variants are non-touchable and non-focusable,
            // so input reaches the windows below.
            if(!TextUtils.isEmpty(sBrand) &&
                    ("Meizu".equalsIgnoreCase(sBrand)
                            || "HUAWEI".equalsIgnoreCase(sBrand)
                            || ("HONOR".equalsIgnoreCase(sBrand)&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M))){
                flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN;
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        type,
                        flags,
                        PixelFormat.TRANSLUCENT);
            } else{
                flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        type,
                        flags,
                        PixelFormat.TRANSLUCENT);
            }

        }
    }

    public void show(){
        initLayoutParams();
        // The parent check stops a view that already belongs to a hierarchy from being added;
        // otherwise the existing window is only laid out again.
        if(!attached && getParent() == null){
            windowManager.addView(this, layoutParams);
            attached = true;
        }else{
            windowManager.updateViewLayout(this, layoutParams);
        }
        this.setVisibility(VISIBLE);
        mVisible = true;
        invalidate();
    }

    /**
     * Like show(), this resets visibility to VISIBLE, so a view hidden with updateHide
     * is shown again.
     */
    public void show(int colorTemperature, int dimLevel, int darkenLevel){
        initLayoutParams();
        // The new values are stored before the window is added or updated, so the invalidate that
        // follows draws them.
        this.colorTemperature = colorTemperature;
        this.dimLevel = dimLevel;
        this.darkenLevel = darkenLevel;
        if(!attached && getParent() == null){
            windowManager.addView(this, layoutParams);
            attached = true;
        }else{
            this.setLayoutParams(layoutParams);
            windowManager.updateViewLayout(this, layoutParams);
        }
        this.setVisibility(VISIBLE);
        mVisible = true;
        invalidate();
    }

    public void destroy(){
        if(attached){
            windowManager.removeView(this);
        }
        // The flags are cleared even when nothing was attached, so a later show adds the view
        // again.
        attached = false;
        mVisible = false;
    }

    public void updateHide(){
        // Does nothing before show or after destroy; the window stays attached and only turns
        // invisible.
        if (attached) {
            this.setVisibility(INVISIBLE);
            mVisible = false;
        }
    }

    public void updateShow(){
        if (attached && !mVisible) {
            this.setVisibility(VISIBLE);
            mVisible = true;
        }
    }

    public boolean isShow(){
        return attached && mVisible;
    }

    /**
     * Redraws with the new values but does not attach, show or re-lay out the window.
     */
    public void update(int colorTemperature, int dimLevel, int darkenLevel){
        this.colorTemperature = colorTemperature;
        this.dimLevel = dimLevel;
        this.darkenLevel = darkenLevel;
        invalidate();
    }

    public void refresh(){
        // Acts only while attached and visible, so the window manager and params set up by show
        // are present.
        if(isShow()){
            this.setLayoutParams(layoutParams);
            windowManager.updateViewLayout(this, layoutParams);
            invalidate();
        }
    }
}
