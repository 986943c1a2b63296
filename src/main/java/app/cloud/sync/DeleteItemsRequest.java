/*
 * Asks the cloud to delete items for one book or for several books. One constructor takes a single
 * book id with the unique checks to send; the other takes a list of book ids and no checks.
 * performRequest picks the body from whichever was given, builds the JSON by string concatenation,
 * compresses it and posts it with a DeleteItemsCallback. handleResponse parses the reply and
 * reports it through the inherited callback.
 */
package app.cloud.sync;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.util.ArrayList;

import org.json.JSONObject;

class DeleteItemsRequest extends CloudTask {

   /**
    * These are sent as the uniquecheks array of every item; null gives an empty array.
    */
   private ArrayList<String> uniqueChecks;
   private int type;
   private String bookId;
   /**
    * Set only by the list constructor and null in single-book mode.
    */
   private ArrayList<String> bookIds2;


   protected DeleteItemsRequest(int type, String bookId, ArrayList<String> uniqueChecks, String userName, String token, String url) {
      super(null, userName, token, url);
      this.uniqueChecks = uniqueChecks;
      this.type = type;
      this.bookId = bookId;
      this.bookIds2 = null;
   }

   protected DeleteItemsRequest(int type, ArrayList<String> bookIds, String userName, String token, String url) {
      super(null, userName, token, url);
      this.type = type;
      this.bookIds2 = bookIds;
      this.bookId = "";
      this.uniqueChecks = null;
   }

   // Lets DeleteItemsCallback reach the private response handler.
   static void deliverResponse(DeleteItemsRequest request, byte[] data) {
      request.handleResponse(data);
   }

   @Override
   protected void performRequest() {
      String body = "";
      int count;
      if(this.bookIds2 == null) {
         count = 0;
      } else {
         count = this.bookIds2.size();
      }

      // Exactly one mode must hold: a non-empty bookId with no list, or an empty bookId with a
      // non-empty list. Any other mix leaves the body empty, so nothing is sent and no callback
      // runs.
      if(!StringUtil.isEmpty(this.bookId) && count == 0) {
         body = this.buildSingleBody(this.bookId);
      } else if(StringUtil.isEmpty(this.bookId) && count != 0) {
         body = this.buildAllItems();
      }

      LOG.I("Cloud2", "Delete:" + body);
      if(!StringUtil.isEmpty(body)) {
         try {
            byte[] data = ZipUtil.compress(body.getBytes("UTF-8"));
            this.httpClient.setListener(new DeleteItemsCallback(this));
            this.httpClient.postDownloadIdentity(this.url, data);
         } catch (Exception e) {
            return;
         }
      }
   }

   private String buildBody(String items) {
      // Example: user u, token t and items X give {"usr":"u","rgt":"t","delItems":[X]}.
      StringBuilder builder = (new StringBuilder()).append("{\"usr\":\"").append(this.userName).append("\",\"rgt\":\"").append(this.token).append("\",\"delItems\":[");
      return builder.append(items).append("]}").toString();
   }

   private String buildItemJson(String id) {
      // Example: type 1, id "42" and checks a, b give
      // {"type":1,"bookid":"42","uniquecheks":["a","b"]}.
      StringBuilder builder = (new StringBuilder()).append("{\"type\":").append(this.type).append(",\"bookid\":\"").append(id).append("\",");
      return builder.append("\"uniquecheks\":").append(this.buildUniqueChecks()).append("}").toString();
   }

   private String buildAllItems() {
      StringBuilder builder = new StringBuilder();
      int count;
      if(this.bookIds2 == null) {
         count = 0;
      } else {
         count = this.bookIds2.size();
      }

      // Items are joined by commas with none trailing; ids 7 and 8 give two objects that share the
      // same type and checks.
      for(int index = 0; index < count; ++index) {
         builder.append(this.buildItemJson(this.bookIds2.get(index)));
         if(index < count - 1) {
            builder.append(',');
         }
      }

      String items = builder.toString();
      return this.buildBody(items);
   }

   private String buildSingleBody(String id) {
      String item = this.buildItemJson(id);
      return this.buildBody(item);
   }

   private String buildUniqueChecks() {
      StringBuilder builder = new StringBuilder();
      int count;
      if(this.uniqueChecks == null) {
         count = 0;
      } else {
         count = this.uniqueChecks.size();
      }

      builder.append('[');

      for(int index = 0; index < count; ++index) {
         builder.append("\"");
         builder.append(this.uniqueChecks.get(index));
         builder.append("\"");
         if(index < count - 1) {
            builder.append(',');
         }
      }

      return builder.append(']').toString();
   }

   private void handleResponse(byte[] data) {
      try {
         // The reply is read as plain UTF-8 text, with no decompression step.
         String text = new String(data, "UTF-8");
         JSONObject json = new JSONObject(text);
         String status = json.optString("status", "");
         json.optString("msg", "");
         // Only a status of exactly "0" counts as success. A missing status reads as "" and
         // reports onError(0), and a reply that fails to parse calls neither callback.
         if(status.equals("0")) {
            if(this.callback != null) {
               this.callback.onSuccess(null);
            }

         } else {
            if(this.callback != null) {
               this.callback.onError(0);
            }

         }
      } catch (Exception e) {
      }
   }
}
