/*
 * Image view showing a like icon whose tint reflects a liked flag and the reading night mode
 * setting. setLiked stores the flag, picks the tint and, when asked, plays a bounce that scales
 * the icon up to 1.3; animateScaleDown returns it to normal size.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class LikeView extends ImageView {

    private boolean liked;

    public LikeView(Context context) {
        super(context);
        initView(context);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public LikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setImageResource(R.drawable.icon_like);
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Liked uses the accent color, or its night variant in reading night mode; not liked uses a
     * night icon tint at night and no filter by day. The tint is set before the bounce starts, so
     * the new color shows before the 22 ms delay ends.
     */
    public void setLiked(boolean liked, boolean animation) {
        this.liked = liked;
        if (liked) {
            if (animation) {
                if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
                    this.setColorFilter(PluginRely.getColor(R.color.common_accent_primary_night));
                } else {
                    this.setColorFilter(PluginRely.getColor(R.color.common_accent_primary));
                }
                animateBounce();
            } else {
                if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
                    this.setColorFilter(PluginRely.getColor(R.color.common_accent_primary_night));
                } else {
                    this.setColorFilter(PluginRely.getColor(R.color.common_accent_primary));
                }
            }
        } else {
            if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
                this.setColorFilter(PluginRely.getColor(R.color.nightReadIcon));
            } else {
                this.clearColorFilter();
            }
        }
    }

    private void animateBounce() {
        // Scales both axes from 1 to 1.3 over 300 ms after a 22 ms delay, with a listener attached
        // to the animator.
        ObjectAnimator bounceX = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f))
                .setDuration(300);

        bounceX.addListener(new LikeViewAnimatorListener(this));
        bounceX.setStartDelay(22);
        bounceX.start();
    }

    /**
     * Reverses the bounce from 1.3 back to 1 over 250 ms; it is package-private, and no code in
     * this class calls it.
     */
    final void animateScaleDown() {
        ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1f))
                .setDuration(250).start();
    }

}
