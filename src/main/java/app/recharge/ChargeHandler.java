/*
 * Turns JSON commands into book orders, payments and audio purchases. doOrder checks a book order
 * and either hands it to the download manager or registers it with AutoOrderManager and posts
 * message 601. recharge picks a FeePayment by charging type and starts it. orderVoice reports
 * through ClubFeeHelper and, for actions without "buy", posts a batch fee request whose reply
 * ClubFeeCallback handles. A WarnTask built per voice order updates the auto-order warning and may
 * run on several paths. The chargeEnabled flag, shared with EnableChargeTask, throttles payeco
 * payments.
 */
package app.recharge;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.fee.FeePayment;
import com.torbedor.iReader.core.fee.HuaFuBaoFee;
import com.torbedor.iReader.core.fee.PayInfoPayment;
import com.torbedor.iReader.core.fee.PayecoPayment;
import com.torbedor.iReader.core.fee.TclPayment;
import com.torbedor.iReader.core.fee.UnsupportedPayment;
import com.torbedor.iReader.core.fee.VacPayment;
import com.torbedor.iReader.core.fee.WeixinPayment;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.media.VoicePlayerManager;
import com.torbedor.net.HttpChannel;
import download3.DownloadOrderManager;
import app.club.fee.ClubFeeHelper;
import app.club.fee.FeeUrlBuilder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class ChargeHandler
{
	/**
	 * An action suffix of "0" counts as owned in completeVoiceOrder, whatever the purchase list
	 * holds.
	 */
	private static final String ZERO_TYPE = "0";
	/**
	 * Package-private so EnableChargeTask can set it back; it is false for delayMillis after a
	 * payeco payment starts.
	 */
	boolean chargeEnabled = true;
	/**
	 * 10000 ms, so a second payeco request within 10 seconds gets no payment.
	 */
	private long delayMillis = 10000;

	/**
	 * Any exception, such as a missing downloadInfo or chargingInfo, is caught here and only
	 * logged.
	 */
	public void doOrder(JSONObject mJson)
	{
		try
		{
			String action = mJson.optString("Action");
			ReadOrder readOrder = JSON.parseObject(mJson.optString("Data"), ReadOrder.class);
			if (readOrder == null)
				return;
			readOrder.action = action;
			// Download types 2 and 5 skip the path and fee checks entirely.
			if (2 == readOrder.downloadInfo.type
					|| 5 == readOrder.downloadInfo.type)
			{
				DownloadOrderManager.getInstance().dispatchOrder(readOrder);
				return;
			}
			String strBookUrl = URL.appendURLParam(readOrder.downloadInfo.downloadUrl);
			String strBookPath = PATH.getBookDir() + readOrder.downloadInfo.bookName;
			// Rejects a bookName that resolves outside the book directory, e.g. "../x.epub".
			if (!isInsideDir(PATH.getBookDir(), strBookPath))
			{
				LOG.E("json", "do_order:bookName");
				return;
			}
			int bookID = readOrder.downloadInfo.bookId;
			int prodType = readOrder.downloadInfo.feeUnit;
			AutoOrderManager.getInstance().setCurrentValue(strBookUrl);
			AutoOrderManager.getInstance().updateCurrentSession(bookID, strBookPath, URL.appendURLParam(strBookUrl));

			int type = readOrder.chargingInfo.feeType;
			// Only fee types -1 and 2 post message 601; its last argument is 1 for fee unit 10 and
			// 0 otherwise.
			if (type == -1 || type == 2)
				APP.sendMessage(601, 1,
						prodType == 10 ? 1
								: 0);
			else
				LOG.E("json", "do_order:FeeType" + type);
		}
		catch (Exception e)
		{
			LOG.E("json", "do_order");
		}
	}

	/**
	 * getString throws when ChargingType is missing, which lands in the catch and is logged; types
	 * outside both lists do nothing.
	 */
	public void recharge(JSONObject mJson)
	{
		try
		{
			String strChrgeType = mJson.getString("ChargingType");
			if (strChrgeType == null)
				return;
			if (strChrgeType.equalsIgnoreCase("sms2")
					|| strChrgeType.equalsIgnoreCase("sms3")
					|| strChrgeType.equalsIgnoreCase("sms4")
					|| strChrgeType.equalsIgnoreCase("sms5")
					|| strChrgeType.equalsIgnoreCase("alipay")
					|| strChrgeType.equalsIgnoreCase("mm")
					|| strChrgeType.equalsIgnoreCase("unicom_wo")
					|| strChrgeType.equalsIgnoreCase("weixin")
					|| strChrgeType.equalsIgnoreCase("qqwallet")
					|| strChrgeType.equalsIgnoreCase("payeco"))
			{
				// Passes 2 both as the payStatus and as the argument of the 602 message on
				// failure.
				startCharge(strChrgeType, mJson.getJSONObject("Charging"), 2);
			}
			else if (strChrgeType.equalsIgnoreCase("UnionPay"))
			{
				// UnionPay goes through the channel object instead; a null result means the
				// channel data did not parse, and 602 is posted.
				TclPayment chartChannelFee = parseChannel(mJson);
				if (chartChannelFee != null)
				{
					chartChannelFee.showProgress(APP.getString(R.string.dealing_tip));
					chartChannelFee.showNotSupported();
				}
				else
					APP.sendMessage(602, 2,
							0);
			}
		}
		catch (Exception e)
		{
			LOG.E("json", "recharge error");
		}
	}

	/**
	 * sms2, sms3 and sms4 get no FeePayment here, so, like an order that fails to parse, they fall
	 * to the 602 message while chargeEnabled is true.
	 */
	private void startCharge(String strChrgeType, JSONObject mChargeJson, int type)
	{
		FeePayment feePayment = null;
		if (strChrgeType.equalsIgnoreCase("sms5"))
		{
			feePayment = new HuaFuBaoFee();
		}
		else if (strChrgeType.equalsIgnoreCase("alipay")) {
			feePayment=new PayInfoPayment();
		} else if (strChrgeType.equalsIgnoreCase("mm")) {
			feePayment=new UnsupportedPayment();
		} else if (strChrgeType.equalsIgnoreCase("unicom_wo")) {
			feePayment=new VacPayment();
		} else if (strChrgeType.equalsIgnoreCase("weixin")) {
			feePayment=new WeixinPayment();
		} else if (strChrgeType.equalsIgnoreCase("qqwallet")) {
			feePayment=new UnsupportedPayment();
		} else if (strChrgeType.equalsIgnoreCase("payeco") && chargeEnabled) {
			chargeEnabled = false;
			feePayment=new PayecoPayment();
			// EnableChargeTask sets the flag back after delayMillis on the current handler.
			APP.getCurrHandler().postDelayed(new EnableChargeTask(this), delayMillis);
		}
		// parseOrder must succeed before payStatus and the progress UI are set.
		if (feePayment != null && feePayment.parseOrder(mChargeJson)) {
			feePayment.payStatus = type;
			if (!strChrgeType.equalsIgnoreCase("sms4")) {
				feePayment.showProgress(APP.getString(R.string.dealing_tip));
			}
			feePayment.showNotSupported();
		} else if (chargeEnabled) {
			APP.sendMessage(602, type, 0);
		}
	}

	/**
	 * Throws when Data, albumId or action is missing. warnTask is handed to submitRequest, posted
	 * again through CallbackTask, and may also run from addToBookshelf or the reporting calls.
	 */
	public void orderVoice(JSONObject mJson) throws Exception
	{
		JSONObject dataJson = mJson.getJSONObject("Data");
		int albumId = dataJson.getInt("albumId");//书籍id
		String purchaseList = dataJson.optString("audioId");//可能为空;可能是一个audioId：21；也可以是int数组：12,13,14
		int resType = dataJson.optInt("resType");
		String typeFrom = dataJson.optString("fromType");
		boolean isBatchOrder = "batch".equals(typeFrom); 
		String actionVoice = dataJson.getString("action");
		String companyId = dataJson.optString("companyId");
		//请求回调
        WarnTask warnTask = new WarnTask(dataJson,albumId,companyId);
        ClubFeeHelper.getInstance().submitRequest(albumId, actionVoice, "", "", "", true, warnTask);
		//分批回调
        CallbackTask callbackTask = new CallbackTask(warnTask);
        IreaderApplication.getInstance().post(callbackTask);
        //更新自动订购开关
		VoicePlayerManager.getInstance().refreshAutoOrderSwitch(albumId);

		if (isBatchOrder) {
			addToBookshelf(dataJson, warnTask);
			ClubFeeHelper.getInstance().reportSuccess(actionVoice, "", "", "", true, warnTask, 0);
			APP.sendEmptyMessage(601);
			return;
		}
		String[] actionArr = splitUnderscore(actionVoice);
		// split drops trailing empty strings, so "buy_" gives one element and is rejected here
		// just like an action with no underscore.
		if (actionArr == null || (actionArr != null && actionArr.length < 2)) {
			APP.sendEmptyMessage(601);
			return;
		}
		// Actions containing "buy" take the single path with resType fixed at 0; every other
		// action takes the batch fee request.
		if (actionVoice.contains("buy")) {//单条订购
			completeVoiceOrder(actionArr, purchaseList, dataJson, warnTask, albumId, actionVoice, 0);
		}else { //分批订购
			requestBatchFee(actionArr, purchaseList, dataJson, warnTask, albumId, actionVoice, resType, typeFrom);
		}
	}
	/**
	 * 单条订购
	 */
	private void completeVoiceOrder(String[] actionArr, String purchaseList, JSONObject dataJson, Runnable warnTask, int albumId, String actionVoice, int resType) {
		// Example: action "buy_21" with audioId "12,21" reports success; with audioId "12" the
		// album is added to the bookshelf and the purchase is cancelled.
		if (ZERO_TYPE.equals(actionArr[1]) || containsItem(purchaseList, actionArr[1])) {
			ClubFeeHelper.getInstance().reportSuccess(actionVoice, "", "", "", true, warnTask, resType);
		} else {
			addToBookshelf(dataJson, warnTask);
			ClubFeeHelper.getInstance().reportCancel(actionVoice);
		}
		APP.sendEmptyMessage(601);
	}
	/**
	 * 分批订购
	 */
	private void requestBatchFee(String[] actionArr, String purchaseList, JSONObject dataJson, Runnable warnTask, int albumId,
                                 String actionVoice, int resType, String typeFrom) {
		// Same membership test as the single path, but a "0" suffix gets no exemption here.
		if(!containsItem(purchaseList, actionArr[1])){
			addToBookshelf(dataJson, warnTask);
			ClubFeeHelper.getInstance().reportCancel(actionVoice);
			APP.sendEmptyMessage(601);
			return;
		}
		// A non-numeric suffix throws NumberFormatException out of orderVoice.
		int chapterFee = Integer.valueOf(actionArr[1]);
        HttpChannel netRequest = new HttpChannel();
        netRequest.setListener(new ClubFeeCallback(actionVoice, warnTask));
        StringBuilder builder = new StringBuilder();
        builder.append(URL.appendURLParam(URL.URL_VOICE_BATCH_FEE));
        builder.append("&resType=").append(resType);
        builder.append("&bookId=").append(albumId);
        builder.append("&fromType=").append(typeFrom);
        // Sends the account user name as companyId only while auto-order is locked for the album;
        // otherwise the value is empty.
        builder.append("&companyId=").append(AutoOrderManager.isAutoOrderLocked(albumId) ? Account.getInstance().getUserName() : "");
        builder.append("&plug=").append(PluginManager.getBookStoreVersion());
        String url = builder.toString();
        byte[] postData = FeeUrlBuilder.buildEncodedParams(resType, albumId, chapterFee, 0).getBytes();
        // The reply arrives in ClubFeeCallback, which reports the result and posts 601.
        netRequest.post(url, postData);
	}
	
	/**
	 * Missing fields go in as empty strings through optString; warnTask runs after the bookshelf
	 * add.
	 */
	private void addToBookshelf(JSONObject dataJson, Runnable warnTask) {
		HashMap<String,String> param = new HashMap<>();
		param.put("type",dataJson.optString("reqType"));
		param.put("albumId",dataJson.optString("albumId"));
		param.put("player",dataJson.optString("player"));
		param.put("albumName",dataJson.optString("albumName"));
		param.put("pic",dataJson.optString("pic"));
		PluginRely.add2Bookshelf(param);
    	if(null != warnTask)
    		warnTask.run();
	}

	/**
	 * Exact match with no trimming: item "21" is not found in "12, 21" because that piece is "
	 * 21". A null list or null item gives false.
	 */
	private boolean containsItem(String str, String item) {
		String[]array = splitComma(str);
		if(array != null) {
			if(item == null)
				return false;
		 	for(int i = 0; i < array.length; i++) {
		 		if(item.equals(array[i])) {
		 			return true;
		 		}
		 	}
		}
		return false;
	}
	
	private String[] splitComma(String str) {
		String[]array = null;
		if(str != null) {
			array = str.split(",");
		}
		return array;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links; adding the separator stops "/books2/a" from
	 * passing for base "/books". Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Null input gives null, which orderVoice treats the same as a too-short action.
	 */
	private String[] splitUnderscore(String str) {
		String[]array = null;
		if(str != null) {
			array = str.split("_");
		}
		return array;
	}
	
    // 银联线上充值
    private TclPayment parseChannel(JSONObject mJson)
    {
        try
        {
            JSONObject channelInfo = mJson.optJSONObject("ChargingChannel");
            String channel = channelInfo.optString("Channel", "");
            JSONObject channelData = channelInfo.optJSONObject("ChannelData");
            TclPayment chartChannelFee = new TclPayment(channel);
            if (chartChannelFee.parseOrder(channelData))
            {
                return chartChannelFee;
            }
        }
        catch (Exception e)
        {

        }
        return null;
    }
}
