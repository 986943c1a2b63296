/*
 * Turns a tap on the empty view into a retry while the empty view is in mode 1.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {
   final EmptyViewGroup emptyView;

   EmptyViewClickListener(EmptyViewGroup emptyViewGroup) {
      this.emptyView = emptyViewGroup;
   }

   @Override
   public void onClick(View v) {
      // In mode 1 the tapped view hides, the ball progress animation starts, the icon hides and
      // any retry listener is called; other modes ignore the click.
      if(this.emptyView.mode == 1) {
         v.setVisibility(View.GONE);
         this.emptyView.progressBar.setVisibility(View.VISIBLE);
         this.emptyView.progressBar.startBallAnimation();
         this.emptyView.icon.setVisibility(View.GONE);
         if(this.emptyView.retryListener != null) {
            this.emptyView.retryListener.onRetry();
         }
      }

   }
}
