/*
 * File event payload that NetBinder copies from a ProgressInfo: path name, last-modified text,
 * size and bytes written.
 */
package com.torbedor.iReader.module.idriver.net.bean;

public class DATA_ON_FILE {
	public String lastModified;
	public String filePathName;
	public int fileSize;
	public int fileWriteLength;
}
