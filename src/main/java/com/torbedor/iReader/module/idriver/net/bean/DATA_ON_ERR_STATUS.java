/*
 * Error event payload that NetBinder builds from an ErrorStatus, holding a status code and a data
 * string.
 */
package com.torbedor.iReader.module.idriver.net.bean;

public class DATA_ON_ERR_STATUS {
	public int statusCode;
	public String data;
}
