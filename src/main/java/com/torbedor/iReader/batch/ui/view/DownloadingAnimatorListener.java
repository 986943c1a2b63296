package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;

/**
 * Moves the arrow of a DownloadingStatusView down as the animation runs, and only once both
 * bitmaps are loaded.
 */
class DownloadingAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{
    final DownloadingStatusView statusView;

    DownloadingAnimatorListener(DownloadingStatusView statusView)
    {
        this.statusView = statusView;
    }

    @TargetApi(12)
    @Override
    public void onAnimationUpdate(ValueAnimator arrowAnimator)
    {
        if (statusView.arrowBitmap != null && statusView.statusBitmap != null)
        {
            float ratio = ((Number) arrowAnimator.getAnimatedValue()).floatValue();
            // Offset runs from -arrowHeight at value 0 to height/2 + statusHeight/2 at value
            // 1. For example, a view 100 tall with arrow 20 and status 40 goes from -20 to 70.
            statusView.arrowOffsetY = (int) (-statusView.arrowBitmap.getHeight() + (statusView
                    .getHeight() / 2 + statusView.arrowBitmap.getHeight() + statusView.statusBitmap.getHeight() / 2) * ratio);
            statusView.invalidate();
        }
    }
}
