/*
 * Copies the JSON "IsWarn" flag into AutoOrderManager for the album and company; it does nothing
 * when the key is absent, and a value that is not a boolean counts as false.
 */
package app.recharge;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.iReader.core.fee.AutoOrderManager;

class WarnTask implements Runnable {  
	final JSONObject json;
	final int albumId;
	final String companyId;
	WarnTask(JSONObject json,int albumId,String companyId) {
		this.json = json;
		this.albumId = albumId;
		this.companyId = companyId;
	}
	@Override
	public void run() {
		if(json.has("IsWarn")){
			boolean isWarn = false;
			try {
				isWarn = json.getBoolean("IsWarn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AutoOrderManager.updateAutoOrder(albumId, companyId, isWarn);
		}
	}  
}
