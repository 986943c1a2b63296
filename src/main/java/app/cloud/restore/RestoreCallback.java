/*
 * Routes HTTP events for a RestoreRequest. A failure event goes straight to the request's callback
 * as onFailed(0, ""), body events go to RestoreRequest.handleResponse, and other events are
 * ignored.
 */
package app.cloud.restore;

import com.torbedor.iReader.ui.window.IRequestCallback;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class RestoreCallback implements HttpEventListener {

   final RestoreRequest owner;


   RestoreCallback(RestoreRequest owner) {
      this.owner = owner;
   }

   // Event 0 reports a failed request, events 5 and 6 deliver the response body.
   @Override
   public void onHttpEvent(HttpRequest request, int event, Object data) {
      switch(event) {
      case 0:
         // Nothing is reported when no callback was set or the soft reference has been cleared.
         if(this.owner.callback2 != null && this.owner.callback2.get() != null) {
            ((IRequestCallback)this.owner.callback2.get()).onFailed(0, "");
         }
         return;
      case 5:
      case 6:
         this.owner.handleResponse(data);
         return;
      default:
         return;
      }
   }
}
