/*
 * Runnable that hides the container's first child, keeping its space in the layout, once the last
 * child is scrolled back to x offset 0 while the first child is still shown.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

class ContainerScrollCheckTask implements Runnable
{
    final OnlineCoverViewContainer container;

    ContainerScrollCheckTask(OnlineCoverViewContainer container) {
        this.container = container;
    }

    @Override
    public void run()
    {
        if ((container.getChildAt(container.getChildCount() - 1).getScrollX() == 0) && (container.getChildAt(0).isShown())) {
            container.getChildAt(0).setVisibility(View.INVISIBLE);
        }
    }
}
