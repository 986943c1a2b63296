package com.torbedor.iReader.module.idriver.net.bean;

import com.android.internal.util.Predicate;

/**
 * Public copy of ErrorStatus, filled by NetBinder.toErrStatus.
 */
public class DATA_ON_ERR_STATUS {
	public int statusCode;
	public String data;

	public DATA_ON_ERR_STATUS() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
