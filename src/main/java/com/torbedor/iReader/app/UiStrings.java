/*
 * Holds UI message strings looked up once from APP's resources. Every field is a static final
 * resolved during class initialization, so the first access to any of them performs all the
 * lookups. Each value then stays fixed for the life of the process.
 */
package com.torbedor.iReader.app;

import com.vellelor.iReaderFree.R;

public class UiStrings {
	/**
	 * APP.getResources() must be usable before this class is first touched. If any lookup throws,
	 * class initialization fails, and later accesses to every field fail too.
	 */
	public static final String backupSuccess = APP.getResources().getString(R.string.backup_success);
	public static final String restoreSuccess = APP.getResources().getString(R.string.restore_success);
	public static final String backupError = APP.getResources().getString(R.string.backup_error);
	public static final String restoreError = APP.getResources().getString(R.string.restore_error);
	public static final String waitingBackup = APP.getResources().getString(R.string.waiting_backup);
	public final static String backupData = APP.getResources().getString(R.string.backup_data);
	public final static String onlineBackUp = APP.getResources().getString(R.string.online_back_up);
	public static final String waitingRestore = APP.getResources().getString(R.string.waiting_restore);
	public final static String onlineBackRestore = APP.getResources().getString(R.string.online_back_restore);
	public static final String zhifubaoSubject = APP.getResources().getString(R.string.zhifubao_subject);
	public static final String zhifubaoBody = APP.getResources().getString(R.string.zhifubao_body);
	public static final String chapDownloading = APP.getResources().getString(R.string.chap_download_ing);
	public static final String networkGeneralError = APP.getResources().getString(R.string.network_general_error);
	public static final String chapDownloadFeeInfo = APP.getResources().getString(R.string.chap_download_fee_infor);
	public static final String chapDownloadBuyFail = APP.getResources().getString(R.string.chap_download_buy_fail);
	public static final String downloadFail = APP.getResources().getString(R.string.download_fail);
	public static final String openingTip = APP.getResources().getString(R.string.opening_tip);
	public static final String addBookshelfSucc = APP.getResources().getString(R.string.add_bookshelf_succ);
	public static final String packAcceptSuccess = APP.getResources().getString(R.string.pack_accept_success);
	public static final String dealingTip = APP.getResources().getString(R.string.dealing_tip);
	public static final String smsLoginFail = APP.getResources().getString(R.string.sms_login_fail);
	public static final String smsLoginSuccess = APP.getResources().getString(R.string.sms_login_succ);
	/**
	 * A new string added here as a field is looked up together with the others at class
	 * initialization.
	 */
	public static final String authorizeSuccess = APP.getResources().getString(R.string.authorize_sucess);
}
