/*
 * Forwards HTTP events to a DeleteItemsRequest. The body event reaches its private handler through
 * deliverResponse, and a failure calls onError with the event value, which is 0 on that branch.
 */
package app.cloud.sync;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class DeleteItemsCallback implements HttpEventListener {

   final DeleteItemsRequest owner;


   DeleteItemsCallback(DeleteItemsRequest owner) {
      this.owner = owner;
   }

   // Event 0 reports a failed request, event 6 delivers the response body.
   @Override
   public void onHttpEvent(HttpRequest request, int event, Object data) {
      if(event != 0) {
         if(event == 6) {
            DeleteItemsRequest.deliverResponse(this.owner, (byte[])data);
         }
      } else {
         if(this.owner.callback != null) {
            this.owner.callback.onError(event);
         }

      }
   }
}
