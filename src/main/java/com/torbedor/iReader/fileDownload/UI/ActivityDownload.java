/*
 * Shows download tasks in an expandable list split into a downloading group and a downloaded
 * group, and puts a task in the downloaded group when its downloadInfo.status is 4. On create,
 * tasks from FileDownloadManager fill a DownloadAdapter, which holds a list of DownloadGroup
 * objects that each keep sorted DownloadTask items. refreshGroups then expands the non-empty
 * groups, or shows an empty-state view instead of the list. Each row's DownloadItemHolder is
 * stored as that row's view tag, so progress callbacks can find visible rows by file path, redraw
 * them and move finished tasks into the downloaded group. Cancel and delete requests from the base
 * class stop the download, update the groups and log an event.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.iReader.tools.FILE;

import download2.DownloadInfo2;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 实现：下载列表
 *
 */
public class ActivityDownload extends ActivityPluginBase {
    private ExpandableListView expandableList;

    DownloadAdapter adapter2;// 适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout replaces the one the base onCreate set, so initMenuBarHeights runs again to
        // look up its list in the new layout.
        setContentView(R.layout.plugin_list_apk_download_manager);
        initMenuBarHeights();
        expandableList = (ExpandableListView) findViewById(R.id.apkList);
        adapter2 = new DownloadAdapter();
        // The adapter must be attached before updateScreenPortrait, because that method fills
        // adapter2 and expands groups on this list.
        expandableList.setAdapter(adapter2);

        updateScreenPortrait();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume redraws every attached row from the DownloadTask its holder currently holds.
        initProgressDialog();
    }

    @Override
    public void assembleToolbar() {
        setToolbarTitle(getString(R.string.market_manage));
    }

    /**
     * 更新下载状态
     *
     * @param task
     */
    @Override
    public void onDownloadChanged(DownloadTask task) {
        // Only rows currently attached to the list are visited. Group header views get no tag in
        // getGroupView, so they are skipped here.
        int childCount = expandableList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = expandableList.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null) {
                DownloadItemHolder behavior = (DownloadItemHolder) tag;
                // Tasks are matched by downloadInfo.filePath rather than by reference, so a new
                // DownloadTask object for the same download still finds its row. The loop stops at
                // the first match.
                if (task != null && task.downloadInfo.filePath.equals(behavior.downloadFile.downloadInfo.filePath)) {
                    // The holder adopts the incoming task object, so later refreshes read its
                    // state. If refreshStatus sees status 4, it passes this object on to
                    // updateDownloadGroup.
                    behavior.downloadFile = task;
                    behavior.refreshStatus();
                    break;
                }
            }
        }
    }

    /**
     * 刷新ListView中控件状态
     */
    public void initProgressDialog() {
        // Unlike onDownloadChanged, this redraws every tagged row and does not stop at a match.
        int childCount = expandableList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = expandableList.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null) {
                DownloadItemHolder behavior = (DownloadItemHolder) tag;
                behavior.refreshStatus();
            }
        }
    }

    /**
     * 加载下载列表并刷新分组
     */
    private void updateScreenPortrait() {
        // A null result is treated as an empty list. Each task goes to the downloaded group when
        // its status is 4 and to the downloading group otherwise. A group is created with its
        // title on first use.
        ArrayList<DownloadTask> features = FileDownloadManager.getInstance()
                .getFileNoneAutoDownloadPropertys(6);
        int featuesSize = features == null ? 0 : features.size();// 插件列表对象是否为空，设置列表的长度
        for (int i = 0; i < featuesSize; i++) {
            DownloadTask file = features.get(i);
            if (file.downloadInfo.status == 4) {
                adapter2.addDownload(DownloadGroup.TYPE_DOWNLOADED,
                        getString(R.string.download_text_downloaded), file);
            } else {
                adapter2.addDownload(DownloadGroup.TYPE_DOWNLOADING,
                        getString(R.string.download_text_downloading), file);
            }
        }
        // The groups are expanded and the adapter notified once, after all tasks are added.
        refreshGroups();
    }

    /**
     * 按状态把任务放入已下载或下载中分组
     */
    final void updateDownloadGroup(DownloadTask data) {
        if (data == null)
            return;

        // addDownload first removes any entry with the same filePath, so calling this again for a
        // task moves it rather than duplicating it. Only the downloaded branch calls refreshGroups
        // here.
        if (data.downloadInfo.status == 4) {
            adapter2.addDownload(DownloadGroup.TYPE_DOWNLOADED,
                    getString(R.string.download_text_downloaded), data);
            refreshGroups();
        } else {
            adapter2.addDownload(DownloadGroup.TYPE_DOWNLOADING,
                    getString(R.string.download_text_downloading), data);
        }
    }

    @Override
    protected void onDeleteItem(DownloadTask downloadFile) {
        if (downloadFile == null)
            return;

        // Only fileType 6 tasks are deleted here; other types return unchanged. The steps run in
        // order: cancel the download, delete the file at its path, drop the row, then redraw the
        // groups.
        if (downloadFile.fileType == 6) {
            FileDownloadManager.getInstance().cancel(downloadFile.getFilePath(), true);
            FILE.delete(downloadFile.getFilePath());
            adapter2.removeDownload(downloadFile);
            refreshGroups();

            // The logged event carries the app name and a fixed position string naming this
            // screen.
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("app_name", downloadFile.appName);
            params.put("pos", "下载管理/游戏中心");
            BEvent.event("delete_file", params);
        }
    }

    @Override
    protected void onCancelItem(DownloadTask downloadFile) {
        if (downloadFile == null)
            return;

        // Cancel acts only on statuses 0 through 3. Any other status, including 4, falls out of
        // the switch and nothing happens.
        switch (downloadFile.downloadInfo.status) {
            case 0:
            case 1:
            case 2:
            case 3:
                FileDownloadManager.getInstance().cancel(downloadFile.getFilePath(), true);
                adapter2.removeDownload(downloadFile);

                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("app_name", downloadFile.appName);
                params.put("pos", "下载管理/游戏中心");
                BEvent.event("cancel_down", params);

                refreshGroups();
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        super.finish();
    }

    /**
     * A missing group gives index -1, and getChildrenCount returns 0 for it because the
     * IndexOutOfBoundsException is caught, so expandGroup is called only for groups that have
     * items. Example: with 2 downloading and 0 downloaded, only the downloading group is expanded.
     */
    private void refreshGroups() {
        final int completeGroupIndex = adapter2
                .findGroupIndex(DownloadGroup.TYPE_DOWNLOADED);
        final int downloadingGroupIndex = adapter2
                .findGroupIndex(DownloadGroup.TYPE_DOWNLOADING);

        int countCompleted = adapter2.getChildrenCount(completeGroupIndex);
        int countDownloading = adapter2.getChildrenCount(downloadingGroupIndex);
        if (countDownloading != 0 && countCompleted != 0) {
            expandableList.expandGroup(downloadingGroupIndex);
            expandableList.expandGroup(completeGroupIndex);
        } else if (countDownloading != 0 && countCompleted == 0) {
            expandableList.expandGroup(downloadingGroupIndex);
        } else if (countDownloading == 0 && countCompleted != 0) {
            expandableList.expandGroup(completeGroupIndex);
        }

        // When both counts are 0, the empty-state view takes the list's place. The adapter is
        // notified only in the non-empty branch.
        if (countCompleted == 0 && countDownloading == 0) {
            findViewById(R.id.download_task_is_none)
                    .setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        } else {
            findViewById(R.id.download_task_is_none)
                    .setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            adapter2.notifyDataSetChanged();
        }
    }

    /**
     * One holder per row view, kept as that view's tag so callbacks can reach the row's task and
     * status view. Both click listeners receive the holder itself.
     */
    class DownloadItemHolder {
        final ActivityDownload activity = ActivityDownload.this;
        private ImageView iconView;
        private TextView nameView;
        private UIDownloadStatuTextView statusView;
        private TextView sizeView;
        /**
         * Holds the task this row currently draws. It is replaced by bind and by
         * onDownloadChanged, and other code matches it by filePath.
         */
        DownloadTask downloadFile;

        private View.OnLongClickListener longClickListener = new AppLongClickListener(this);

        private View.OnClickListener clickListener = new AppClickListener(this);

        private DownloadItemHolder() {
        }

        /**
         * Runs on every getChildView call, including for recycled views, so the view lookups and
         * listeners are set again each time. Codes 4, 6 and 10000 get the install, open and
         * download strings as their status labels.
         */
        private void bindViews(View convertView) {
            nameView = (TextView) convertView
                    .findViewById(R.id.download_item_Name);

            statusView = (UIDownloadStatuTextView) convertView
                    .findViewById(R.id.tv_download_item_Status);

            sizeView = (TextView) convertView.findViewById(
                    R.id.download_item_Size);

            statusView.setOnClickListener(clickListener);

            convertView.setOnClickListener(clickListener);
            convertView.setOnLongClickListener(longClickListener);

            statusView.setLabel(4,
                    getString(R.string.market_install));
            statusView.setLabel(6,
                    getString(R.string.market_open));
            statusView
                    .setLabel(10000, getString(R.string.plugin_down));
        }

        private void bind(DownloadTask downloadFile) {
            this.downloadFile = downloadFile;

            if (this.downloadFile == null)
                return;

            sizeView.setVisibility(View.VISIBLE);
            String size = this.downloadFile.fileSize;

            nameView.setText(this.downloadFile.appName);
            sizeView.setText(size);

            // The progress value is computed from the task's currentSize and totalSize.
            double downloadedDegree = DownloadInfo2.ratioOf(
                    this.downloadFile.downloadInfo.currentSize, this.downloadFile.downloadInfo.totalSize);

            int state = this.downloadFile.downloadInfo.status;
            // A finished download whose package name and version code are reported as installed is
            // drawn with state 6, which carries the open label. downloadInfo.status itself stays
            // 4.
            if (state == 4 && this.downloadFile.apkInfo != null && ApkInstaller
                    .isInstalled(getApplicationContext(), this.downloadFile.apkInfo.getPackageName(),
                            this.downloadFile.apkInfo.getVersionCode())) {// 已下载且已安装时显示为打开
                state = 6;
            }

            statusView.bindStatus(state, downloadedDegree, false);
        }

        /**
         * Needs downloadFile to be set; getChildView calls bind only with a non-null task. Unlike
         * bind, this draws the raw status with no installed check. At status 4 it moves the task
         * into the downloaded group, which rebuilds the groups and notifies the adapter.
         */
        private void refreshStatus() {
            double downloadedDegree = DownloadInfo2.ratioOf(
                    downloadFile.downloadInfo.currentSize, downloadFile.downloadInfo.totalSize);

            statusView.bindStatus(downloadFile.downloadInfo.status, downloadedDegree, false);
            if (downloadFile.downloadInfo.status == 4) {
                updateDownloadGroup(downloadFile);
            }
        }
    }

    /**
     * A titled bucket of tasks with a type. TYPE_DOWNLOADING and TYPE_DOWNLOADED are the only
     * types this file uses.
     */
    class DownloadGroup {
        private static final int TYPE_DOWNLOADING = 1;
        private static final int TYPE_DOWNLOADED = 2;
        private String title;
        int groupType;
        private ArrayList<DownloadTask> items;

        private DownloadGroup(String title, int type) {
            this.groupType = type;
            this.title = title;
            if (items == null)
                items = new ArrayList<DownloadTask>();
        }

        /**
         * After each add, a list of more than one item is resorted with DownloadTaskComparator.
         */
        private void addItem(DownloadTask item) {
            items.add(item);

            if (items != null && items.size() > 1) {
                Collections.sort(items, new DownloadTaskComparator(this));
            }
        }

        /**
         * Items are matched by downloadInfo.filePath, and only the first match is removed. Returns true
         * only if an item was actually removed.
         */
        private boolean removeItem(DownloadTask item) {
            boolean rst = false;

            int length = items.size();
            int index = -1;
            for (int i = 0; i < length; i++) {
                if (items.get(i).downloadInfo.filePath.equals(item.downloadInfo.filePath)) {
                    index = i;
                    break;
                }
            }
            if (index != -1 && items.remove(index) != null) {
                rst = true;
            }
            return rst;
        }
    }

    /**
     * Keeps the groups in one list, resorted with AppItemComparator after each new group. Because
     * addDownload first removes a task by filePath, each task sits in at most one group.
     */
    class DownloadAdapter extends BaseExpandableListAdapter {
        private ArrayList<DownloadGroup> groups = null;

        private DownloadAdapter() {
            groups = new ArrayList<DownloadGroup>();
        }

        /**
         * Returns -1 when no group has the type; callers pass that to getChildrenCount, which then
         * reports 0.
         */
        private int findGroupIndex(int type) {
            int rst = -1;
            int length = getGroupCount();

            for (int i = 0; i < length; i++) {
                DownloadGroup group = groups.get(i);
                if (type == group.groupType) {
                    rst = i;
                    break;
                }
            }
            return rst;
        }

        private void addGroup(DownloadGroup group) {
            groups.add(group);
            Collections.sort(groups, new AppItemComparator(this));
        }

        private void removeGroup(int groupIndex) {
            // An index at or beyond the group count is ignored.
            if (groupIndex >= getGroupCount())
                return;

            groups.remove(groupIndex);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int rst = 0;
            // Any position outside the list, including -1 from findGroupIndex, yields 0 instead of
            // throwing.
            try {
                ArrayList<DownloadTask> items = groups.get(groupPosition).items;

                rst = items == null ? 0 : items.size();
            } catch (IndexOutOfBoundsException e) {
                rst = 0;
            }
            return rst;
        }

        @Override
        public Object getGroup(int groupPosition) {
            DownloadGroup rst = null;

            if (groupPosition >= getGroupCount())
                return rst;

            rst = groups.get(groupPosition);

            return rst;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            DownloadTask rst = null;

            // An out-of-range group or child position yields null, and getChildView skips binding
            // for it.
            try {
                ArrayList<DownloadTask> items = groups.get(groupPosition).items;

                if (items == null)
                    return rst;
                rst = items.get(childPosition);
            } catch (IndexOutOfBoundsException e) {
            }

            return rst;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.plugin_download_apk_list_group, null);
            }

            TextView textView = (TextView) convertView
                    .findViewById(R.id.apk_download_tv);

            DownloadGroup group = (DownloadGroup) this.getGroup(groupPosition);
            if (group != null)
                textView.setText(group.title);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            DownloadItemHolder behavior = null;

            // A new view gets a new holder, while a recycled view reuses the holder stored in its
            // tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.download_list_status_item, null);
                behavior = new DownloadItemHolder();
            } else {
                behavior = (DownloadItemHolder) convertView.getTag();
            }

            convertView.setTag(behavior);
            behavior.bindViews(convertView);
            Object item = getChild(groupPosition, childPosition);
            if (item != null) {
                DownloadTask downLoadFile = (DownloadTask) item;
                behavior.bind(downLoadFile);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Removes the first entry whose filePath matches, then drops the groups left empty. An
         * emptied group is recreated with its title by the next addDownload of that type.
         */
        private void removeDownload(DownloadTask item) {
            int length = getGroupCount();
            int index = -1;
            for (int i = 0; i < length; i++) {
                DownloadGroup group = (DownloadGroup) getGroup(i);
                if (group.removeItem(item)) {
                    index = i;
                    break;
                }
            }

            ArrayList<Integer> indexs = new ArrayList<Integer>();

            for (int i = 0; i < length; i++) {
                if (getChildrenCount(i) == 0) {
                    indexs.add(i);
                }
            }

            int sum = indexs.size();
            for (int i = 0; i < sum; i++) {
                int j = indexs.get(i);

                removeGroup(j);
            }
        }

        /**
         * Example: a task in the downloading group that reaches status 4 is first removed there,
         * and that group is dropped if it is now empty. The task then joins the existing
         * downloaded group, or a new one created with groupText.
         */
        private void addDownload(int type, String groupText, DownloadTask item) {
            removeDownload(item);

            int length = getGroupCount();
            int index = -1;
            for (int i = 0; i < length; i++) {
                DownloadGroup group = (DownloadGroup) getGroup(i);
                if (group.groupType == type) {
                    index = i;
                    break;
                }
            }

            DownloadGroup group = null;
            if (index == -1) {
                group = new DownloadGroup(groupText, type);
                this.addGroup(group);
            } else {
                group = (DownloadGroup) getGroup(index);
            }

            group.addItem(item);
        }
    }
}
