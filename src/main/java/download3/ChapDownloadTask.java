/*
 * Downloads everything one chapter of a serialized epub needs, then finishes once every part is
 * done. The constructor normalizes the book name and fixes the epub, res and zip target paths.
 * startDownload builds subtasks only for what is missing on disk and starts them all. It fetches
 * either the whole zip pack, or any of the epub header, res and chapter list, plus a DrmTokenTask.
 * pendingCount rises once per subtask added and falls in onSubTaskFinished, and finish runs when
 * it reaches zero.
 */
package download3;

import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DRMPathBuilder;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.epub.SerializedEpubHelper;

import java.util.ArrayList;

/**
 * 章节下载任务
 * <p>
 * 子任务: zip下载、epub下载、res资源下载、章节列表下载、章节订购
 */
public final class ChapDownloadTask extends SerializedEpubTask {

	/**
	 * When true, only the epub header can be fetched; the zip, res, chapter-list and order
	 * subtasks are all skipped.
	 */
	boolean         localOnly;
	String          bookPath;      // epub路径
	String          resPath;       // res资源路径
	DownloadInfo    downloadInfo;
	private int     pendingCount;  // 未完成的子任务数
	String          preResPath;    // zip预加载目录（仅zip）
	private boolean useChapPack;   // 完成后是否提交订购任务

	public ChapDownloadTask(boolean localOnly, DownloadInfo chapDownloadInfo) {
		this.localOnly = localOnly;
		this.downloadInfo = chapDownloadInfo;
		downloadInfo.bookName = PATH.getRealSerializedepubBookName(downloadInfo.bookName);
		bookPath = PATH.getSerializedEpubBookDir(downloadInfo.bookId) + downloadInfo.bookName;
		resPath = PATH.getSerializedEpubResPathName(downloadInfo.bookId, 0);
		preResPath = PATH.getSerializedEpubPreResPathName(downloadInfo.bookId);
	}

	public ChapDownloadTask(DownloadInfo chapDownloadInfo) {
		this(false, chapDownloadInfo);
	}

	@Override
	public String getTaskKey() {
		// For example, bookId 42 and chapterId 7 give ChapDownloadTask_42_7.
		return "ChapDownloadTask_" + downloadInfo.bookId + "_" +
		downloadInfo.chapterId;
	}

	@Override
	protected int getBookId() {
		return downloadInfo.bookId;
	}

	private void addDownloadSubTasks() {
		String drmFilePath = DRMPathBuilder.getSerializedEpubNextFilePath(downloadInfo.bookId, downloadInfo.chapterId);
		String chapPathName = PATH.getSerializedEpubChapPathName(downloadInfo.bookId, downloadInfo.chapterId);
		String chapListPathName = PATH.getChapListPathName_New(downloadInfo.bookId);
		boolean isRes = false;// 是否下载整包zip
		// 需要时先下载整包zip
		if (!localOnly && SerializedEpubHelper.needsChapPackDownload(downloadInfo.bookName, downloadInfo.bookId)) {
			// Setting isRes suppresses the separate epub, res and chapter-list downloads below.
			isRes = true;
			pendingCount++;
			addFileDownload(URL.appendURLParam(URL.URL_EPUB_ZIP_DOWNLOAD + downloadInfo.bookId), preResPath);
		}
		// 不下载整包时才下载其他文件
		if (!isRes) {
			// 如果epub文件没有，则添加
			if (!FILE.isExist(bookPath)) {
				pendingCount++;
				addFileDownload(URL.appendURLParam(URL.URL_EPUB_HEADER_DOWNLOAD + downloadInfo.bookId), bookPath);
			}
		}

		// 下载res资源
		if (!localOnly) {
			if (!SerializedEpubHelper.hasSerializedRes(downloadInfo.bookId) && !isRes) {
				pendingCount++;
				addFileDownload(URL.appendURLParam(URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + downloadInfo.bookId), resPath);
			}
		}

		// 下载章节列表
		if (!localOnly && !isRes && !(SerializedEpubHelper.hasChapList(downloadInfo.bookId))) {
			pendingCount++;
			addFileDownload(URL.appendURLParam(URL.URL_CHAP_LIST_NEW + "&bid=" + downloadInfo.bookId + "&sid=" + 1 + "&vs=" + 0), chapListPathName);
		}
		// 章节文件不存在时添加订购任务
		if (!useChapPack && !localOnly) {
			// An order task is added when either the DRM file or the chapter file is missing,
			// except in chap-pack mode.
			if (!FILE.isExist(drmFilePath) || !FILE.isExist(chapPathName)) {
				pendingCount++;
				addChapPackFeeTask();
			}
		}
	}

	private ArrayList<SerializedEpubTask> subTasks;

	private void addFileDownload(String url, String path) {
		SerializedEpubDownloadTask subTask = null;
		// The zip target is recognized because its path equals preResPath, and it gets the
		// zip-flavoured download task.
		if (TextUtils.equals(preResPath, path)) {
			subTask = new SerializedEpubDownloadTask(downloadInfo.bookId, url, path, true, "zip");
		} else {
			subTask = new SerializedEpubDownloadTask(downloadInfo.bookId, url, path);
		}
		// Each download gets a callback that holds this task and the file's target path.
		subTask.setCallback(new UnzipCallback(this, path));
		if (subTasks == null) {
			subTasks = new ArrayList<SerializedEpubTask>();
		}
		subTasks.add(subTask);
	}

	private void addChapPackFeeTask() {
		DrmTokenTask task = new DrmTokenTask(downloadInfo);
		task.setCallback(new ResultCallback(this));
		if (subTasks == null) {
			subTasks = new ArrayList<SerializedEpubTask>();
		}
		subTasks.add(task);
	}

	@Override
	public void startDownload() {
		super.startDownload();
		addDownloadSubTasks();
		// When nothing is missing, the task finishes at once without checking the network.
		if (subTasks == null || subTasks.isEmpty()) {
			finish();
			return;
		}
		int netType = Device.getCurrentNetType();
		// A net type of -1 reports failure and starts no subtask.
		if (netType == -1) {
			reportFailure("HTTP.NET_TYPE_INVALID");
		} else {
			for (SerializedEpubTask subTask : subTasks) {
				subTask.startDownload();
			}
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		if (subTasks == null) {
			return;
		}
		for (SerializedEpubTask subTask : subTasks) {
			if (subTask != null) {

				LOG.e("cancel ChapDownload child ,index=" + subTasks.indexOf(subTask) + ", name=" +
				subTask.getClass().getSimpleName());
				subTask.cancel();
			}
		}
		clearSubTasks();
	}

	@Override
	public void resume() {
		super.resume();
		clearSubTasks();
		// Rebuilds the subtasks from the current disk state, so parts already saved are not
		// fetched again.
		startDownload();
	}

	@Override
	public void pause() {
		super.pause();
		if (subTasks == null) {
			return;
		}
		for (SerializedEpubTask subTask : subTasks) {
			if (subTask != null) {
				subTask.pause();
			}
		}
		clearSubTasks();
	}

	private void clearSubTasks() {
		if (subTasks != null) {
			subTasks.clear();
		}
		pendingCount = 0;
	}

	final void onSubTaskFinished() {
		// When status is 3, the count is left unchanged and finish is not called.
		if (status == 3) {
			return;
		}
		pendingCount--;
		if (pendingCount == 0) {
			finish();
		}
	}

	@Override
	protected void finish() {
		super.finish();
		// 完成后提交订购任务
		if (useChapPack) {
			DrmTokenTask task = new DrmTokenTask(this.downloadInfo);
			task.setCallback(new ProgressNotifyCallback(this));
			ReadOrderManager.getInstance().addAndStartBackgroundTask(task);
		}
	}

	public String getBookPath() {
		return bookPath;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyTask2();
	}
	
	@Override
	public SerializedEpubTask copyTask() throws CloneNotSupportedException {
		return copyTask2();
	}
	
	public ChapDownloadTask copyTask2() throws CloneNotSupportedException {
		// The copy keeps localOnly and the same DownloadInfo, but useChapPack starts as false and
		// there are no subtasks.
		return new ChapDownloadTask(localOnly, downloadInfo);
	}

	public void setOnlineReader(boolean online) {
		// Reading online needs the files from the server, so the task may not stay local.
		localOnly = !online;
	}

	public void setUseChapPack(boolean b) {
		useChapPack = b;
	}
}
