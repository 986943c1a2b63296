/*
 * Handles the batch fee HTTP reply: event 5 parses the body into ClubFeeBean and reports success
 * with its download URL, token, type and quality flag plus the callback, while event 0 reports a
 * network error. Both post message 601; other events are ignored.
 */
package app.recharge;

import android.accounts.NetworkErrorException;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.voice.entity.ClubFeeBean;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import app.club.fee.ClubFeeHelper;

class ClubFeeCallback implements HttpEventListener {
	final String action;
	final Runnable callback;
	ClubFeeCallback(String action, Runnable callback) {
		this.action = action;
		this.callback = callback;
	}
	@Override
	public void onHttpEvent(HttpRequest sender, int event, Object msg)
    {
        switch(event)
        {
        case 5:
        	// A body that does not parse, or lacks mDownloadInfo, is reported as a failure for the
        	// same action instead.
        	try {
        		ClubFeeBean clubFeeBean = JsonUtil.parseObject((String)msg, ClubFeeBean.class);
        		// 回调前端
        		ClubFeeHelper.getInstance().reportSuccess(action,clubFeeBean.mDownloadInfo.mDownloadUrl,clubFeeBean.mDownloadInfo.mToken,clubFeeBean.mDownloadInfo.mType, true, callback, clubFeeBean.mDownloadInfo.isHighQuality);
        	} catch (Exception e) {
        		e.printStackTrace();
        		ClubFeeHelper.getInstance().reportFailure(action, e);
			}
			APP.sendEmptyMessage(601);
            break;
        case 0:
        	ClubFeeHelper.getInstance().reportFailure(action,
        			new NetworkErrorException(APP.getString(R.string.online_net_error_tip)));
        	APP.sendEmptyMessage(601);
            break;
        }
    }
	
}
