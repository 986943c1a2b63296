/*
 * Runnable that calls the controller's animateOut and, once that returns, hides the secondary
 * bubble if it is showing.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class HidePopupTask implements Runnable {
          final BubbleController owner;

          HidePopupTask(BubbleController parent) {
                    owner = parent;
          }

          @Override
          public void run() {
                    owner.animateOut();
                    if (owner.secondaryView != null && owner.secondaryView.getVisibility() == View.VISIBLE) {
                              owner.secondaryView.setVisibility(View.GONE);
                    }
          }
}
