/*
 * Runnable that puts a new title and content into a BubbleController's bubble views, creating the
 * views on first use inside the controller's container. If the primary bubble is already showing,
 * its current text is copied into a secondary bubble, so the old message stays on screen while the
 * primary takes the new one. It also clears the controller's loading flag and sets its interval,
 * display time and bubble type before handing off to scheduleShow.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import com.torbedor.iReader.tools.StringUtil;

class PopupShowTask implements Runnable {
          final String title;
          final String content;
          final String extra;

          final int index;
          final int durationSeconds;
          final int limit;
          final BubbleController owner;

          PopupShowTask(BubbleController parent, int orientation, String t, String c, int seconds, int thresholdCount, String url) {
                    index = orientation;
                    title=t;
                    content=c;

                    this.durationSeconds = seconds;
                    this.limit = thresholdCount;
                    this.extra = url;
                    this.owner = parent;
          }

          @Override
          public void run() {

                    // Without a container nothing runs, so loading stays set and the interval is not
                    // updated.
                    if (owner.container == null) {
                              return;
                    }
                    owner.loading = false;
                    owner.setIntervalSeconds(index);

                    // The interval is set before this check, so an empty bubble still clears
                    // loading and updates it.
                    if (StringUtil.isEmpty(title) && StringUtil.isEmpty(content)) {
                              return;
                    }

                    owner.cancelScheduledShow();

                    // Converts whole seconds to milliseconds, for example 5 gives 5000.
                    owner.remainingMs = durationSeconds * 1000;
                    owner.bubbleType = limit;

                    if (owner.primaryView == null) {
                              owner.primaryView = owner.createBubbleView(owner.container.getContext());
                              owner.container.addView(owner.primaryView);
                    }
                    // Relies on createBubbleView tagging each view with its BubbleViewHolder; any
                    // other tag makes this cast fail.
                    BubbleController.BubbleViewHolder holder = (BubbleController.BubbleViewHolder) owner.primaryView.getTag();

                    if (owner.primaryView.getVisibility() == View.VISIBLE) {
                              if (owner.secondaryView == null) {
                                        owner.secondaryView = owner.createBubbleView(owner.container.getContext());
                                        owner.container.addView(owner.secondaryView);
                              }

                              BubbleController.BubbleViewHolder tipsViewHolder = (BubbleController.BubbleViewHolder) owner.secondaryView.getTag();
                              // Copies the primary's text before the primary is rebound below; the
                              // extra is passed as an empty string.
                              tipsViewHolder.bind(holder.title, holder.content, "");
                              owner.secondaryView.setVisibility(View.VISIBLE);
                    }

                    holder.bind(title, content, extra);
                    owner.primaryView.setVisibility(View.VISIBLE);
                    owner.scheduleShow();
          }
}
