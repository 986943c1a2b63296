/*
 * Forwards HTTP events to an IdeaLoaderBase. The body event goes through its static
 * handleResponse, and a failure passes an empty string to the owner's onResult when a callback is
 * set.
 */
package app.cloud.sync;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class BookSyncCallback implements HttpEventListener {

   final IdeaLoaderBase owner;

   BookSyncCallback(IdeaLoaderBase owner) {
      this.owner = owner;
   }

   // Event 0 reports a failed request, event 6 delivers the response body.
   @Override
   public void onHttpEvent(HttpRequest request, int event, Object data) {
      if(event != 0) {
         if(event == 6) {
            IdeaLoaderBase.handleResponse(this.owner, (byte[])data);
         }
      } else {
         if(this.owner.callback != null) {
            this.owner.callback.onResult("");
         }

      }
   }
}
