/*
 * Builds a task-fetch request from locally stored task records and posts it, then turns each
 * returned JSON entry into a MsgTask. execute calls buildTaskQuery. That method prefers a forced
 * refresh list kept in preferences. If none is set, it uses the initial task ids when no task
 * files exist; otherwise it uses the due local tasks plus the initial ids. When the task list
 * contains "28", it also attaches installed plugin versions as JSON. MsgTaskHttpListener receives
 * the response and calls back into buildTask for each element. buildTask skips tasks whose stored
 * version still matches the server's version.
 */
package com.torbedor.iReader.Platform.msg.channel;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginConfigManager;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.PluginDownloadManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.iReader.plugin.PluginMeta.PluginInfo;

/**
 * 拉任务
 * <p/>
 */
public class MsgTaskFetcher extends MsgTask {
    /**
     * Created anew on every execute call, with a listener bound to this fetcher, so a response is
     * routed back to this instance's buildTask.
     */
    private HttpChannel httpClient;

    private String oldUserId;

    /**
     * The inherited isFetchTask flag is set so that this task is distinguishable from the tasks it
     * produces.
     */
    public MsgTaskFetcher(int action, String oldUserId) {
        super(action);
        this.oldUserId = oldUserId;
        isFetchTask = true;
    }

    @Override
    public void execute() {

        byte[] data = null;
        try {

            String query = buildTaskQuery();

            // An empty query means there is nothing to ask for, so no request is made.
            if (StringUtil.isEmpty(query))
                return;

            // Appended by plain concatenation, so a null oldUserId is sent as the text "null".
            query += getOldUserParam();

            LOG.I("LOG", "Execute:" + query);
            httpClient = new HttpChannel();
            httpClient.setOnHttpEventListener(new MsgTaskHttpListener(this));

            // If anything above throws, data stays null and the check below returns before
            // posting.
            data = query.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null || data.length == 0)
            return;

        // Only the package parameter is added here; URL.appendURLParam adds the remaining common
        // parameters before the body is posted.
        StringBuilder sb = new StringBuilder(URL.URL_INIT_MSG_TASK);
        sb.append("?package=com.torbedor.read.iReader");
        String url = URL.appendURLParam(sb.toString());
        httpClient.post(url, data);
    }

    /**
     * 构建任务
     *
     * @param json
     * @return
     */
    MsgTask buildTask(JSONObject json) {

        if (json == null) {
            return null;
        }
        try {

            // Every field has a default, so a sparse entry still yields a task; "flag" counts as
            // periodic only when it is "Y" in any case.
            int task = json.optInt("task", 0);
            long interval = json.optInt("interval", 0);
            String version = json.optString("version", "");
            boolean isPer = json.optString("flag", "N").equalsIgnoreCase("Y");
            long pre = json.optLong("preTime", 0);
            String eParam = json.optString("data", "");
            int route = json.optInt("route", 0);

            // The stored record for this id decides whether the server's entry is new; with no
            // stored record, a task is always built.
            String localData = TaskStore.getInstance().readTask(String.valueOf(task));
            if (!StringUtil.isBlank(localData)) {
                JSONObject localJson = new JSONObject(localData);
                String localVersion = localJson.optString("version", "");
                String eLocalParam = localJson.optString("data", "");

                LOG.I("LOG", "TaskId:" + task + " Version:" + localVersion
                        + " equalsIgnoreCase:" + localVersion.equalsIgnoreCase(version));

                // When the versions match, the task is treated as unchanged: its record is
                // refreshed, MessageChannel is told, and null is returned. The one exception is
                // task 32, whose "data" payload is compared separately; a mismatch falls through
                // and builds a new task.
                if (localVersion.equalsIgnoreCase(version)) {
                    // 当是线上动态加载说明
                    if (32 == task && ! PluginConfigManager.isSameVersions(eLocalParam, eParam)) {

                    } else {
                        TaskStore.getInstance().updateTask(String.valueOf(task));

                        MessageChannel.getInstance().handleUnchangedTask(task, version,
                                TaskStore.getInstance().getTaskRecord(String.valueOf(task)), eLocalParam,
                                eParam);
                        return null;
                    }
                }
            }

            MsgTask msgTask = null;
            // Only the default branch exists, so every task id yields a plain MsgTask.
            switch (task) {
                default:
                	msgTask = new MsgTask(task);
            }

            if (msgTask != null) {
                msgTask.setTaskInfo(pre, interval, isPer, version, eParam, route);
            }
            return msgTask;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 拼接oldUsr参数
    private String getOldUserParam() {
        return "&oldUsr=" + oldUserId;
    }

    /**
     * 构造任务Id及其版本
     *
     * @return
     */
    private String buildTaskQuery() {

        List<File> fileList = TaskStore.getInstance().getTaskFiles();
        // A null file list is treated as zero stored tasks.
        int len = (fileList == null) ? 0 : fileList.size();

        LOG.I("LOG", "FileList:" + len);

        // A non-empty forced refresh list overrides everything else, including the initial ids and
        // the plugin data.
        String force = getRefreshTasks();
        if (!StringUtil.isEmpty(force)) {
            LOG.I("LOG", "force:" + force);
            return force;
        }
        // With no stored tasks, the query comes entirely from TaskConfig.initTaskIds.
        if (len == 0) {
            LOG.I("LOG", "initTaskIds");
            return TaskConfig.initTaskIds();
        }

        StringBuilder tasks = new StringBuilder();
        StringBuilder versions = new StringBuilder();

        // Local tasks
        String[] keys = null;
        for (int i = 0; i < len; i++) {

            // A file name is split on "_", and the second part is the task id; names without an
            // underscore are skipped.
            String[] check = fileList.get(i).getName().split("_");
            if (check == null || check.length < 2)
                continue;

            keys = selectDueTask(TaskStore.getInstance().readTask(check[1]), check[1]);

            // selectDueTask returns null for tasks that are not due, and for bad records, which it
            // also deletes.
            if (keys == null || keys.length <= 1)
                continue;
            tasks.append(keys[0]);
            tasks.append(",");
            // A blank version is sent as "0", so the tasks and versions lists stay the same length
            // and aligned by position.
            versions.append(StringUtil.isEmpty(keys[1]) ? "0" : keys[1]);
            versions.append(",");

        }

        // Init tasks
        Integer[] taskIds = TaskConfig.getInitTaskIds();
        // Initial ids are always appended with version "0", after the due local tasks. An id can
        // therefore appear twice if it is also stored locally.
        len = (taskIds == null) ? 0 : taskIds.length;
        for (int i = 0; i < len; i++) {
            tasks.append(taskIds[i]);
            tasks.append(",");

            versions.append("0");
            versions.append(",");
        }
        String edata = null;
        int stringLen = tasks.length();
        int versionLen = versions.length();
        if (stringLen == 0 || versionLen == 0) {
            return "";
        }
        // Drops the trailing comma from each list; for example "5,7," becomes "5,7", giving
        // "tasks=5,7&versions=3,0".
        tasks.deleteCharAt(stringLen - 1);
        versions.deleteCharAt(versionLen - 1);
        try {
            // This is a substring test on the joined id list.
            boolean ret = tasks.indexOf(String.valueOf(28)) >= 0;
            if (ret) {
                // Default plugins are copied first. Each installed plugin then replaces its entry
                // only when its version is higher: a default at 1.0 and an installed copy at 1.2
                // report 1.2.
                HashMap<String, Double> result = new HashMap<String, Double>();
                ConcurrentHashMap<String, PluginInfo> showPluginsMap = PluginManager.getInstalledPlugin();
                HashMap<String, Double> hidePluginsMap = PluginManager.getDefaultPlugin();
                if (hidePluginsMap != null) {
                    result.putAll(hidePluginsMap);
                }
                if (showPluginsMap != null) {
                    Set<String> keySet = showPluginsMap.keySet();
                    for (String pluginid : keySet) {
                        PluginInfo pluginInfo = showPluginsMap.get(pluginid);
                        Double version = pluginInfo.getVersion();
                        if (result.containsKey(pluginid)) {
                            double oldVersion = result.get(pluginid);
                            if (oldVersion < version) {
                                result.put(pluginid, version);
                            }
                        } else {
                            result.put(pluginid, version);
                        }
                    }
                }
                // Plugins collected for forced update are left out of the reported list entirely.
                HashMap<String, Double> collectForceUpdatePlugins = PluginDownloadManager.getInstance().collectForceUpdatePlugins();
                if (collectForceUpdatePlugins != null) {
                    Set<String> keySet = collectForceUpdatePlugins.keySet();
                    for (String pluginid : keySet) {
                        if (result.containsKey(pluginid)) {
                            result.remove(pluginid);
                        }
                    }
                }
                if (result != null) {
                    JSONObject json = new JSONObject();
                    JSONArray array = new JSONArray();
                    for (String key : result.keySet()) {
                        JSONObject eElement = new JSONObject();
                        try {
                            eElement.put("id", key);
                            eElement.put("version", result.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        array.put(eElement);
                    }
                    // The payload has the form {"28":[{"id":...,"version":...}]}. It is sent
                    // unencoded as the data parameter; an error here leaves edata null, and the
                    // query is sent without it.
                    json.put(String.valueOf(28), array);
                    edata = json.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildQueryString(tasks.toString(), versions.toString(), edata);

    }

    /**
     * 处理本地任务
     *
     * @param content
     * @return
     */
    private String[] selectDueTask(String content, String id) {

        String[] ret = null;
        try {

            // getInt, getString and getLong throw when "task", "version", "interval" or "flag" is
            // missing, which sends the record to the delete branch.
            JSONObject json = new JSONObject(content);
            int task = json.getInt("task");
            String version = json.getString("version");
            long interval = json.getLong("interval");
            // A missing preTime counts as now, so such a record is never due by interval alone.
            long preTime = json.optLong("preTime", System.currentTimeMillis());
            String flag = json.getString("flag");

            // 1、拉取到消息周期时间。
            // 2、周期符合要求并且flag 为y
            long now = System.currentTimeMillis();
            // Interval is in seconds and elapsed time in milliseconds. For example, interval 3600
            // with preTime two hours ago gives 7,200,000 > 3,600,000, which is due when the flag
            // is "y".
            if (interval > 0 && (now - preTime > interval * 1000)
                    && flag.equalsIgnoreCase("y")) {
                ret = new String[] { String.valueOf(task), version };
            } else if (TaskConfig.needExecute(task)
                    && !MessageChannel.getInstance().checkFetched()) {
                // 执行需要执行的任务。
                ret = new String[] { String.valueOf(task), version };
            }
        } catch (Exception e) {
            // 删除异常的数据
            TaskStore.getInstance().deleteTask(id);
        }
        return ret;
    }

    private String getRefreshTasks() {
        // Expects a stored value such as {"refresh":[{"id":"5","ver":"2"}]}. A value that cannot
        // be parsed is caught, and the method returns "".
        String value = SPHelperTemp.getInstance().getString("push_refresh_pull",
                "");
        try {
            JSONObject json = new JSONObject(value);
            JSONArray array = json.optJSONArray("refresh");
            int len = array == null ? 0 : array.length();
            StringBuilder sbTask = new StringBuilder();
            StringBuilder sbVer = new StringBuilder();
            for (int i = 0; i < len; i++) {
                JSONObject e = array.getJSONObject(i);
                // A missing id or version is sent as "0", so the two lists keep equal length.
                String task = e.optString("id", "0");
                String version = e.optString("ver", "0");
                sbTask.append(task + ",");
                sbVer.append(version + ",");
            }
            if (sbTask.length() == 0 || sbVer.length() == 0)
                return "";
            sbTask.deleteCharAt(sbTask.length() - 1);
            sbVer.deleteCharAt(sbVer.length() - 1);
            return buildQueryString(sbTask.toString(), sbVer.toString(), null);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns "" unless both lists are non-empty; data is appended only when edata is non-empty.
     */
    private String buildQueryString(String tasks, String versions, String edata) {
        if (StringUtil.isEmpty(tasks) || StringUtil.isEmpty(versions))
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append("tasks=" + tasks);
        sb.append("&versions=" + versions);
        if (!TextUtils.isEmpty(edata)) {
            sb.append("&data=" + edata);
        }
        return sb.toString();
    }
}
