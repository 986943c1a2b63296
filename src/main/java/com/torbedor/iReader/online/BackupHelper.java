/*
 * Singleton that backs up local settings by zipping them to one fixed file and uploading it, and
 * restores them by downloading that file. Each run sets a busy flag, shows a progress dialog and
 * starts its task. BackupListenerImpl clears the flag, deletes the file and hides the dialog when
 * a result arrives. The cancel listeners only clear mProgressShowing.
 */
package com.torbedor.iReader.online;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * 本地设置备份与还原的帮助类
 *
 */
public class BackupHelper {
    
    /**
     * Created on the first getInstance call.
     */
    private static BackupHelper sInstance;
    
    private BackupListener mListener;
    
    private RestoreTask mRestoreTask;
    private BackupTask mBackupTask;
    
    /**
     * Set when a backup task starts and reset by BackupListenerImpl; while it is set, a second
     * backup is refused.
     */
    boolean mBackingUp;
    boolean mRestoring;
    /**
     * True while the progress dialog is up and not cancelled; result callbacks hide the dialog
     * only when it is set.
     */
    boolean mProgressShowing;
    
    /**
     * Both operations use this same path: it is the zip written for upload and the download target
     * for restore.
     */
    String mBackupPath;
    
    private BackupHelper() {
        initListener();
        mBackupPath = PATH.getConfigZipFile_Baidu();
    }
    /**
     * 初始化备份与还原的回调接口
     */
    private void initListener() {
        mListener = new BackupListenerImpl(this);
    }
    
    public static BackupHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BackupHelper();
        }
        return sInstance;
    }
    
    
    /**
     * 备份本地设置到云端
     * @param url 备份地址
     */
    public void backup(String url) {
        // While a backup is running, the toast is shown and the call returns without starting
        // another.
        if (mBackingUp) {
            APP.showToast(APP.getString(R.string.waiting_backup));
            return;
        }
        
        //将设置数据保存至备份文件
        boolean success = ConfigMgr.getInstance().saveToZipFile(mBackupPath);
        // If zipping fails, no task starts and mBackingUp stays false, so a later call can try
        // again.
        if (!success) {
            APP.showToast(APP.getString(R.string.backup_data));
            return;
        }
        
        mBackingUp = true;
        //开始备份
        mBackupTask = new BackupTask();
        mBackupTask.init(mBackupPath, url, "localSet", true);
        mBackupTask.setCallback(mListener);
        // The task's toString is passed as the dialog tag.
        APP.showProgressDialog(APP.getString(R.string.online_back_up), new BackupCancelListener(this),
                mBackupTask.toString());
        mProgressShowing = true;
        mBackupTask.upload();
    }
    
    /**
     * 还原云端的数据
     * @param url 还原地址
     */
    public void restore(String url) {
        // As with backup, the toast is shown and no new RestoreTask is started.
        if (mRestoring) {
            APP.showToast(APP.getString(R.string.waiting_restore));
            return;
        }
        
        // Restore has no earlier step that can fail, so the flag is set at once.
        mRestoring = true;
        //开始下载
        mRestoreTask = new RestoreTask();
        mRestoreTask.init(url, mBackupPath, 0, true);
        mRestoreTask.setCallback(mListener);
        
        APP.showProgressDialog(APP.getString(R.string.online_back_restore), new RestoreCancelListener(this),
                mRestoreTask.toString());
        mProgressShowing = true;
        mRestoreTask.start();
    }
    
}
