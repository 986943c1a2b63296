/*
 * Keeps a single download notification in step with broadcasts about downloads. DownloadReceiver2
 * is registered in onCreate and unregistered in onDestroy. It turns ACTION_ADD_DOWNLOAD into a
 * task lookup by filePath in FileDownloadManager, and ACTION_CANCEL_DOWNLOAD into a removal. Both
 * end in NotificationHelper, which tracks tasks whose status was 1 when added, keyed by path.
 * updateNotification redraws at most once every 500 ms and cancels the notification as soon as no
 * task remains.
 */
package com.torbedor.iReader.fileDownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.push.PushChannels;
import com.torbedor.iReader.tools.StringUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载通知 类
 * 
 */
public class ServiceDownloadNC extends Service
{

    /**
     * Broadcasts with these actions must carry the target path in the "filePath" extra.
     */
    public static final String ACTION_ADD_DOWNLOAD          = "com.torbedor.iReader.download.add";
    public static final String ACTION_CANCEL_DOWNLOAD       = "com.torbedor.iReader.download.cancel";

    private NotificationManager notificationManager;
    private DownloadReceiver2    downloadReceiver                   = null;

    private NotificationHelper notificationHelper;


    /**
     * Paired with NOTIFICATION_ID; notify and cancel use both so they address the same
     * notification.
     */
    private static final String NOTIFICATION_TAG = "downloadNFC";

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns a new binder on each bind; it only exposes this service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must be set before registerDownloadReceiver and cancelNotification run, because both
        // paths end up using it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationHelper = new NotificationHelper();
        registerDownloadReceiver();

        //先清一次
        cancelNotification();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        // Unregistering can throw if registration failed in onCreate; the error is printed and the
        // notification is still cancelled.
        super.onDestroy();
        try
        {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        cancelNotification();
    }

    /**
     * 通知下载 类
     * 
     */
    private class NotificationHelper
    {
        /**
         * Tasks currently shown, keyed by file path in insertion order. The entries are the live
         * task objects, so their status and progress are read at redraw time.
         */
        private LinkedHashMap<String, DownloadTask> pendingDownloads = new LinkedHashMap<String, DownloadTask>();

        /**
         * elapsedRealtime of the last redraw, used for the 500 ms throttle; it starts at 0, so the
         * first redraw always passes.
         */
        private long lastUpdateTime;
        private static final int NOTIFICATION_ID   = 7500003;

        private Notification notification;
        private PendingIntent contentIntent;

        private NotificationHelper()
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse("local://download/notification"));

            notification = new Notification();
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.contentIntent = contentIntent;
            notification.icon = R.drawable.ic_dlg;
        }

        /**
         * Redraws even when the path was not tracked, which cancels the notification if nothing
         * remains.
         */
        private void removeDownload(String filePath)
        {
            if (pendingDownloads.containsKey(filePath))
            {
                pendingDownloads.remove(filePath);
            }
            updateNotification();
        }

        /**
         * 加入到下载
         * 
         * @param task
         */
        private void addDownload(DownloadTask task)
        {
            // Tasks without extras are ignored and leave the notification unchanged.
            if (null == task || null == task.extras)
            {
                return;
            }
            if (task.extras == null)
            {
                return;
            }
            int status = task.info.status;
            String path = task.info.filePath;

            // Removing and then re-adding moves a still-downloading task to the end of the order.
            // Any other status just drops the task; for example, a task that reached 4 leaves the
            // count.
            pendingDownloads.remove(path);

            // only tasks still downloading stay in the notification
            if (status == 1)
            {
                pendingDownloads.put(path, task);
            }

            updateNotification();
        }

        /**
         * 更新通知
         */
        private void updateNotification()
        {
            // The empty check comes before the throttle, so the notification is cleared at once
            // when the last task goes.
            if (null == pendingDownloads || pendingDownloads.isEmpty())
            {
                cancelNotification();
                return;
            }
            // Need refresh notification?
            if (SystemClock.elapsedRealtime() - lastUpdateTime < 500)
            {
                // An update within 500 ms of the last one is dropped, not deferred; the next add
                // or cancel broadcast redraws.
                return;
            }
            String title = "";
            String msg = "点击进入查看下载详情";
            // With 3 tasks, the title reads "共有 3 个任务正在下载" and the text keeps the hint to open the
            // details. With one task, the title names the task and the text shows its progress
            // percentage.
            if (pendingDownloads.size() > 1)
            {
                title = "共有 " + pendingDownloads.size() + " 个任务正在下载";
            } else if (pendingDownloads.size() == 1)
            {
                Iterator<Map.Entry<String, DownloadTask>> iterator = pendingDownloads.entrySet().iterator();
                if (iterator.hasNext())
                {
                    DownloadTask task = iterator.next().getValue();
                    if (task.info.status == 4)
                    {
                        title = "下载完成";

                        notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    } else
                    {
                        title = task.showName + " 正在下载";
                        msg = APP.getString(R.string.download_progress) + task.info.progress + "%";
                    }
                }
            }

            lastUpdateTime = SystemClock.elapsedRealtime();
            // A fresh notification is built on every redraw, replacing the earlier object; its
            // channel comes from PushChannels for id 3.
            notification = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_dlg).setContentIntent(contentIntent)
                    .setAutoCancel(false).setContentTitle(title).setContentText(msg).setWhen(System.currentTimeMillis())
                    .setChannelId(PushChannels.getChannelId(3)).build();
            notificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification);
        }
    }

    /**
     * 下载状态监听
     * 
     */
    private class DownloadReceiver2 extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Both actions read the filePath extra. The add branch looks the task up in
            // FileDownloadManager, and a null result is ignored by addDownload.
            if (action.equals(ACTION_ADD_DOWNLOAD))
            {
                String filePath = intent.getStringExtra("filePath");
                addDownload(FileDownloadManager.getInstance().getProperty(filePath));
            } else if (action.equals(ACTION_CANCEL_DOWNLOAD))
            {
                String filePath = intent.getStringExtra("filePath");
                cancelDownload(filePath);
            }
        }
    }

    /**
     * 加入到下载
     * 
     * @param task
     */
    private void addDownload(DownloadTask task)
    {
        if (null == task)
        {
            return;
        }
        notificationHelper.addDownload(task);
    }

    /**
     * 取消下载
     * 
     * @param filePath
     */
    private void cancelDownload(String filePath)
    {
        // Empty paths are ignored and do not trigger a redraw.
        if (StringUtil.isEmpty(filePath))
        {
            return;
        }
        notificationHelper.removeDownload(filePath);
    }

    /**
     * 注册 接受下载状态 广播
     */
    private void registerDownloadReceiver()
    {
        downloadReceiver = new DownloadReceiver2();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ADD_DOWNLOAD);
        intentFilter.addAction(ACTION_CANCEL_DOWNLOAD);
        try
        {
            // On failure the error is printed, and the service keeps running without receiving
            // download broadcasts.
            registerReceiver(downloadReceiver, intentFilter);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 获取Service的实例
     * 
     */
    private class LocalBinder extends Binder
    {
        /**
         * Gives a bound client direct access to the running service.
         */
        public ServiceDownloadNC getService()
        {
            return ServiceDownloadNC.this;
        }
    }

    /**
     * Errors are printed and ignored, so onCreate and onDestroy can call this without guarding it.
     */
    private void cancelNotification()
    {
        try
        {
            notificationManager.cancel(NOTIFICATION_TAG, NotificationHelper.NOTIFICATION_ID);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
