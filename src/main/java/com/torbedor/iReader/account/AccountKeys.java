/*
 * Shared constants for the account code: result and login-type codes, field names for request
 * maps, JSON and Bundles, and numeric server error codes. Several constants share a value:
 * RESULT_FAILED and RESULT_ERROR are both -1, U_ID_KEY and USER_NAME are both "userName", P_CODE
 * and P_CODE_ALT are both "pCode", and TOKEN and TOKEN_PARAM are both "token". Code that compares
 * values cannot tell these pairs apart.
 */
package com.torbedor.iReader.account;

public class AccountKeys
{

	/**
	 * The RESULT_ codes put success at 1, no result at 0 and failures below 0.
	 */
	public static final int RESULT_NONE = 0;
	
	public static final int RESULT_SUCCESS = 1;

	// 失败
	public static final int RESULT_FAILED = -1;

	public static final int RESULT_ERROR = -1;
	
	/**
	 * -2 sets a server error apart from the general -1 error.
	 */
	public static final int RESULT_ERROR_SERVER = -2;

	/**
	 * ThirdAuthorLogin sends TYPE_2 as the auth mode for one author type, and AuthRequestHandler
	 * sets TYPE_3 as the login type before handling a login reply.
	 */
	public static final int TYPE_2 = 2;

	public static final int TYPE_3 = 3;

	public static final int TYPE_4 = 4;

	public static final int TYPE_5 = 5;

	/**
	 * The field names that follow serve as map and JSON keys. For example, PKG_NAME, PLATFORM,
	 * AUTH_MODE, UID and AUTH_TOKEN make up the encrypted head in ThirdAuthorLoginTask.
	 */
	public static final String U_ID_KEY = "userName";

	public static final String APP_VERSION = "ver";
	
	public static final String CHANNEL_ID = "channelId";

	public static final String VERSION_ID = "versionId";

	public static final String DEVICE = "device";

	public static final String IMEI = "imei";

	public static final String USER_NAME = "userName";

	public static final String PASSWORD = "password";

	public static final String P_CODE = "pCode";
	
	public static final String P_CODE_ALT = "pCode";

	public static final String TIMESTAMP = "timestamp";

	public static final String TIMES = "times";

	public static final String DATA = "data";

	public static final String TOKEN = "token";

	public static final String AUTH_TOKEN = "authToken";

	public static final String UID = "uid";

	public static final String AUTH_MODE = "authMode";

	public static final String PLATFORM = "platform";

	public static final String SIGN = "sign";

	public static final String FLOWER_NAME = "flowerName";

	public static final String NICK = "nick";

	public static final String AVATAR = "avatar";

	public static final String USR_MSG = "usrMsg";

	public static final String CODE = "code";

	public static final String MSG = "msg";

	public static final String FLAG = "flag";

	public static final String BODY = "body";

	public static final String PKG_NAME = "pkgName";

	public static final String SMS_TYPE = "smsType";

	public static final String PHONE = "phone";

	public static final String SEND_TYPE = "sendType";

	public static final String SEX = "sex";

	public static final String BIND_PHONE = "bindPhone";

	public static final String BIND_WECHAT = "bindWechat";

	public static final String HAVE_PWD = "havePwd";

	public static final String INTERVAL = "interval";
	
	public static final String REMAINS = "remains";

	public static final String WELFARE = "welfare";
	
	/**
	 * ExpiredTokenHandler logs the account out when a failed login carries ERROR_CODE_70001 under
	 * JSON_CODE.
	 */
	public static final int ERROR_CODE_70001 = 70001;

	public static final int ERROR_CODE_50008 = 50008;
	
	public static final int ERROR_CODE_70004 = 70004;
	
	public static final int ERROR_CODE_70022 = 70022;
	
	public static final int ERROR_CODE_50003 = 50003;
	
	public static final String COMPANY_INFO = "companyInfo";
	
	public static final String DISPLAY_NAME = "displayName";
	
	public static final String DISPLAY_ZY_NAME = "displayZyName";
	
	public static final String COMPANY_USER = "companyUser";
	
	public static final String BIND_COMPANY = "bindCompany";
	
	public static final String OFF_SWITCHES = "offSwitches";
	
	public static final String COMPANY_ID = "companyId";
		
	public static final String SHORT_NAME = "shortName";
	
	public static final String PRIVILEGE_COUNT = "privilegeCount"; 
	
	public static final String RECOMMEND_SOURCE = "recommendSource";
	
	public static final String COMMUNITY_SWITCH = "communitySwitch";
	
	public static final String ZYE_ID = "zyeid";
	
	public static final String PHONE_NUM = "phoneNum";
	
	public static final String OLD_PHONE_NUM = "oldPhoneNum";
	
	public static final String TOKEN_PARAM = "token";
	
	public static final String PHONE_PCODE = "phonePcode";
	
	public static final int ERROR_CODE_90000 = 90000;
	
	public static final int ERROR_CODE_90001 = 90001;
	
	/**
	 * AuthRequestHandler reads the error code and message under JSON_CODE and JSON_MSG from the
	 * Bundle that UserInfoManager.parseUserInfo fills when it fails.
	 */
	public static final String JSON_CODE = "jsonCode";
	
	public static final String JSON_MSG = "jsonMsg";
	
	public static final String LOGIN_TYPE = "loginType";
	
	public static final String PCODE_FRAGMENT_TYPE = "pcodeFragmentType";
	
	public static final String SETPWD_FRAGMENT_TYPE = "setpwdFragmentType";
	
}
