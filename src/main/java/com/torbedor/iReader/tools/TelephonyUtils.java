/*
 * Reads SIM, network and phone details from the system TelephonyManager. Whenever no manager is
 * available, it returns empty strings or the manager's UNKNOWN or NONE constants. The manager is
 * fetched once and kept in a static field for all later calls.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class TelephonyUtils {

	private TelephonyUtils() {
	}

	private static TelephonyManager telephonyManager;

	/**
	 * The first non-null manager is cached regardless of which Context later callers pass. A null
	 * result is not cached, so the lookup repeats on the next call.
	 */
	private static TelephonyManager getTelephonyManager(Context context) {
		if (telephonyManager == null) {
			synchronized (TelephonyUtils.class) {
				telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			}
		}
		return telephonyManager;
	}

	/**
	 * Returns false, not an error, when no manager is available.
	 */
	public static final boolean isSimReady(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static final String getDeviceId(Context context) {
		TelephonyManager tm = getTelephonyManager(context);

		String deviceId = tm == null ? "" : tm.getDeviceId();
		// Null and empty IDs are both normalized to an empty string.
		if (StringUtil.isEmpty(deviceId)) {
			deviceId = "";
		}
		return deviceId;
	}

	public static final String getSimOperatorName(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		return tm == null ? "" : tm.getSimOperatorName();
	}

	public static final String getSimOperator(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		return tm == null ? "" : tm.getSimOperator();
	}

	/**
	 * Returns the operator code only when the SIM state is READY, else an empty string.
	 */
	public static final String getSimOperatorIfReady(Context context) {
		return isSimReady(context) ? getSimOperator(context) : "";
	}

	public static final int getNetworkType(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		int type = tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getNetworkType();
		LOG.I("LOG", "type:" + type);
		return type;
	}

	public static final int getPhoneType(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
	}

	public static final String getSimSerialNumber(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		return tm == null ? "" : tm.getSimSerialNumber();
	}

	public static final String getSubscriberId(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		return tm == null ? "" : tm.getSubscriberId();
	}

	public static final String getPhoneNumber(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		String phNumber = "";
		try {
			// Any Throwable, such as a SecurityException, yields an empty string, and a number
			// starting with 0 is discarded as well.
			if (tm != null && !TextUtils.isEmpty(tm.getLine1Number())) {
				phNumber = tm.getLine1Number();
				if (phNumber.startsWith("0")) {
					phNumber = "";
				}
			}
		} catch (Throwable e) {
			phNumber = "";
		}
		return phNumber;
	}

	public static final int getSimState(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
	}

	public static final boolean isSimAbsent(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
	}
}
