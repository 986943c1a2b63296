/*
 * Runs one cloud restore. performRequest builds a NoteSyncRequest JSON, sendRequest compresses it
 * and posts it with a RestoreCallback listener, and handleResponse decompresses the reply, checks
 * its code and hands the body to AlreBexRestorer. Every outcome is reported through a softly held
 * IRequestCallback, so nothing is reported when none was set or it has been cleared.
 */
package app.cloud.restore;

import app.cloud.sync.AlreBexRestorer;
import app.cloud.sync.CloudTask;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.cloud3.vo.NoteSyncRequest;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.iReader.ui.window.IRequestCallback;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches one book's notes, marks and bookmarks from the cloud and rebuilds them with
 * AlreBexRestorer.
 */
public class RestoreRequest extends CloudTask {

   /**
    * Under memory pressure the collector can clear this reference, after which results and
    * failures go unreported.
    */
   SoftReference<IRequestCallback<CRestoreRsp>> callback2;
   public long bookId;


   public RestoreRequest(LayoutCore core, long bookId, String url, String userName, String token) {
      super(null, userName, token, url);
      this.bookId = bookId;
   }

   /**
    * Passing null clears the callback, so later outcomes are dropped.
    */
   public void setCallback(IRequestCallback<CRestoreRsp> callback) {
      SoftReference reference;
      if(callback == null) {
         reference = null;
      } else {
         reference = new SoftReference(callback);
      }

      this.callback2 = reference;
   }

   @Override
   protected void performRequest() {
      // Any exception while building the JSON ends the request with no callback.
      try {
         NoteSyncRequest request = new NoteSyncRequest();
         request.userName = super.userName;
         request.rights = super.token;
         NoteSyncRequest.BookVersionList versionList = new NoteSyncRequest.BookVersionList();
         versionList.bookId = String.valueOf(this.bookId);
         // The same constant goes into all three digest fields, whatever notes or bookmarks exist
         // locally.
         versionList.notesMd5 = "670b14728ad9902aecba32e22fa4f6bd";
         versionList.scaleNotesMd5 = "670b14728ad9902aecba32e22fa4f6bd";
         versionList.bookmarksMd5 = "670b14728ad9902aecba32e22fa4f6bd";
         request.versionList = versionList;
         JSONObject json = request.getJSONObject();
         this.sendRequest(json.toString());
      } catch (Exception e) {
      }
   }

   protected void sendRequest(String body) {
      if(!StringUtil.isEmpty(body)) {
         try {
            byte[] data = ZipUtil.compress(body.getBytes("UTF-8"));
            // The listener is set before the post so that the response events reach this request.
            this.httpClient.setListener(new RestoreCallback(this));
            this.httpClient.postDownloadIdentity(this.url, data);
         } catch (Exception e) {
            if(this.callback2 != null && this.callback2.get() != null) {
               this.callback2.get().onFailed(0, "");
               return;
            }
         }

      }
   }

   protected void handleResponse(Object data) {
      // If a newer request has started since, the response is dropped with no callback.
      if(this.isLatestRequest()) {
         byte[] bytes = ZipUtil.decompress((byte[])data);

         try {
            String text = new String(bytes, "UTF-8");
            JSONObject json = new JSONObject(text);
            // A missing code reads as -1, so a reply without a code ends in onFailed(-1, "").
            int code = json.optInt("code", -1);
            if(code == 0) {
               new ArrayList();
               JSONObject body = json.optJSONObject("body");
               // Only a fromType of exactly "ebk" sets the flag passed to the restorer.
               boolean fromEbk = "ebk".equals(json.optString("fromType"));

               // A zero code alone is not enough: the body must hold a bookbase object. For
               // example, {"code":0,"body":{}} ends in onFailed(-2, "").
               if(body != null && body.optJSONObject("bookbase") != null) {
                  AlreBexRestorer restorer = new AlreBexRestorer();
                  restorer.restoreFromJson(body, fromEbk);
                  if(this.callback2 != null && this.callback2.get() != null) {
                     this.callback2.get().onSuccess(restorer.restoreRsp);
                  }
               } else if(this.callback2 != null && this.callback2.get() != null) {
                  this.callback2.get().onFailed(-2, "");
                  return;
               }
            } else if(this.callback2 != null && this.callback2.get() != null) {
               this.callback2.get().onFailed(code, "");
               return;
            }
         } catch (Exception e) {
            e.printStackTrace();
            if(this.callback2 != null && this.callback2.get() != null) {
               this.callback2.get().onFailed(0, "");
               return;
            }
         }

      }
   }
}
