/*
 * Reads telephony identifiers, turning null results and missing permission into "". Each call
 * looks up the TelephonyManager again.
 */
package com.norlanix.util;

import android.content.Context;
import android.telephony.TelephonyManager;

// 取不到时返回 "", 不返回 null
public final class DeviceInfo {

	/**
	 * This assumes the device provides a telephony service. A null manager would throw from the
	 * callers below, and they do not catch that.
	 */
	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getImei(Context context) {
		try {
			return nonNull(telephony(context).getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return nonNull(telephony(context).getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getSimNumber(Context context) {
		try {
			return nonNull(telephony(context).getSimSerialNumber());
		} catch (SecurityException e) {
			return "";
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
