/*
 * Runnable that clears the controller's loading flag, the same flag that PopupShowTask clears when
 * it runs.
 */
package com.torbedor.iReader.ui.view;

class ResetFlagTask implements Runnable {
          final BubbleController owner;

          ResetFlagTask(BubbleController parent) {
                    owner = parent;
          }

          @Override
          public void run() {
                    owner.loading = false;
          }
}
