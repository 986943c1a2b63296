/*
 * Defines int codes for file download states. The values do not follow progress order:
 * STATUS_START is -2 and STATUS_ERROR is -1, both below STATUS_STOP at 0. Codes should be compared
 * for equality, because a test such as status > STATUS_STOP matches neither start nor error.
 */
package com.torbedor.iReader.module.idriver.main.bean;

/**
 * 文件下载相关状态
 */
public class FileDownloadStatus {
	/**
	 * 未开始
	 */
	public static final int STATUS_STOP = 0;
	/**
	 * 下载中
	 */
	public static final int STATUS_RUN = 1;

	/**
	 * 暂停下载
	 */
	public static final int STATUS_PAUSE = 2;
	/**
	 * 准备下载
	 */
	public static final int STATUS_WAIT = 3;
	/**
	 * 启动下载
	 */
	public static final int STATUS_START = -2;
	/**
	 * 下载成功
	 */
	public static final int STATUS_FINISH = 4;
	/**
	 * 下载失败
	 */
	public static final int STATUS_ERROR = -1;
	/**
	 * 加载中
	 */
	public static final int STATUS_PROCESS = 5;
	/**
	 * 成功加载到本地
	 */
	public static final int STATUS_INSTALLED = 6;
	/**
	 * 更新
	 */
	public static final int STATUS_UPDATE = 7;
	/**
	 * 加载费用信息
	 */
	public static final int STATUS_LOADING_FEE = 8;

	public FileDownloadStatus() {
	}

}
