/*
 * Picks a batch of cached event files and hands it to the subclass's upload. run loads from
 * SPHelperTemp the names of files that earlier failed to delete, then scans the cache directory
 * through CacheFileFilter, which fills cacheFiles. It then fills uploadFiles up to the byte limit
 * and calls upload. readCacheFile turns one file into a comma-joined string.
 */
package analytics.upload;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CacheUploader implements Runnable {
	private SessionInfo config;
	/**
	 * Filled by CacheFileFilter; this list and failedFileNames are package-private so the filter
	 * can write and read them.
	 */
	List<File> cacheFiles;
	List<String> failedFileNames;
	private List<File> uploadFiles;
	private String failedFileList;
	private String failedKey = "deleteFailfiles";
	/**
	 * 5 KB default; the config constructor replaces it, so a config whose minFileSize was never
	 * set admits any non-empty file.
	 */
	long minFileSize = 5 * 1024l;

	public CacheUploader() {
	}

	public CacheUploader(SessionInfo config) {
		this.config = config;
		if (this.config != null) {
			if (this.config.getChannel() > 0) {
				// Keys the stored failure list per channel, for example channel 7 gives
				// deleteFailfiles7.
				this.failedKey += this.config.getChannel();
			}
			this.minFileSize = this.config.getMinFileSize();
		}
	}

	/**
	 * 删除已上传的缓存文件，删除失败的文件名会被记录下来。
	 */
	public void deleteUploadedFiles() {
		if (uploadFiles != null && !uploadFiles.isEmpty()) {
			for (File mTempFile : uploadFiles) {
				deleteFile(mTempFile);
			}
		}
	}

	public List<File> getUploadFiles() {
		return uploadFiles;
	}

	@Override
	public void run() {
		SPHelperTemp sph = SPHelperTemp.getInstance();
		failedFileList = sph.getString(failedKey, "");

		if (!StringUtil.isEmpty(failedFileList)) {
			String failedListArray[] = failedFileList.split(",");
			if (failedListArray != null && failedListArray.length > 0) {
				this.failedFileNames = Arrays.asList(failedListArray);
			}
		}

		File file;
		if (this.config != null
				&& !TextUtils.isEmpty(this.config.getCacheDir())) {
			file = new File(this.config.getCacheDir());
		} else {
			file = new File(AnalyticsUtil.getAnalysisDir());
		}

		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		} else {
			listCacheFiles(file);
			boolean hasCacheFiles = (cacheFiles != null && !cacheFiles.isEmpty()) ? true
					: false;
			if (hasCacheFiles) {
				prepareUploadFiles();
			}
		}
	}

	private void prepareUploadFiles() {
		LOG.d("prepareUploadFile...");
		if (uploadFiles == null) {
			uploadFiles = new ArrayList<File>();
		}
		// Takes files in listing order until the running total passes MAX_UPLOAD_BYTES, but always
		// takes a file while uploadFiles is empty. With a 300 KB limit and files of 200, 150 and
		// 50 KB, only the first is taken: adding the second makes 350 KB, above the limit, and the
		// list is no longer empty. A lone 400 KB file is still taken.
		long fileSize = 0;
		for (File file : this.cacheFiles) {
			fileSize += file.length();

			if (fileSize > UploadConfig.MAX_UPLOAD_BYTES
					&& !uploadFiles.isEmpty()) {
				break;
			}

			LOG.d("mUploadTempFiles add::" + file.getName());
			uploadFiles.add(file);
		}
		upload();
	}

	private void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}

		boolean isSuccess = file.delete();
		// A failed delete is appended to the comma list stored under failedKey, so the next scan
		// skips that file; a failure on the active mob_analysis.sjbd file is not recorded.
		if (!isSuccess && !file.getName().equals("mob_analysis.sjbd")) {
			String failedFiles = StringUtil.isEmpty(failedFileList) ? file
					.getName() : (failedFileList + "," + file.getName());
			failedFileList = failedFiles;
			SPHelperTemp.getInstance().setString(failedKey, failedFiles);
		}
	}

	private void listCacheFiles(File parent) {
		// 过滤器会把符合条件的文件收集到cacheFiles中
		FileFilter fileFilter = new CacheFileFilter(this);
		// The returned array is discarded; the filter's side effects are the result.
		parent.listFiles(fileFilter);
	}

	/**
	 * 上传已选出的缓存文件
	 */
	public abstract void upload();

	/**
	 * 读取缓存文件，用于上传
	 */
	public String readCacheFile(File file) {
		String sBuffer = "";
		StringBuilder   sb      = new StringBuilder();
		FileInputStream fis     = null;
		XorInputStream  xis     = null;
		InputStreamReader isr   = null;
		BufferedReader    br    = null;
		String          content = null;
		try
		{
			if (file != null)
			{
				if (!file.exists())
				{
					return "";
				}

				fis = new FileInputStream(file);

				// plainMode must hold the same value it had when EventCacheWriter wrote the file,
				// or the text comes back garbled.
				if (UploadConfig.plainMode)
				{
					isr = new InputStreamReader(fis);
				}
				else
				{
					xis = new XorInputStream(fis);
					isr = new InputStreamReader(xis);
				}

				br = new BufferedReader(isr);
				while ((content = br.readLine()) != null)
				{
					sb.append(content);
					sb.append(",");
				}

				// Assigned only after the whole file is read, so an IOException mid-read leaves an
				// empty result rather than a partial one.
				sBuffer = sb.toString();
			}
		}
		catch (FileNotFoundException e)
		{
			LOG.E("UserCenter","readCacheFile::: 找不到指定文件");
		}
		catch (IOException e)
		{
			LOG.E("UserCenter","readCacheFile::: 读取文件失败");
		}
		finally
		{
			try
			{
				if (br != null)
				{
					br.close();
				}
				if (isr != null)
				{
					isr.close();
				}
				if (xis != null)
				{
					xis.close();
				}
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e)
			{
				LOG.E("UserCenter","readCacheFile::: 关闭IO流时IOException");
			}
		}

		// Each line got a trailing comma, which this drops: lines a and b give a,b.
		return TextUtils.isEmpty(sBuffer) ? sBuffer : sBuffer.substring(0,
				sBuffer.lastIndexOf(","));
	}
}
