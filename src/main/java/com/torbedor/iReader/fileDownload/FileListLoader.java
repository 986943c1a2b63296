/*
 * Fetches a paged list of downloadable files over HTTP and turns each JSON entry into a
 * DownloadTask. loadPage builds the request URL and starts an HttpChannel whose HttpListener hands
 * the response body back to parseList. parseList registers each task it builds with
 * FileDownloadManager and reports to the LoadListener: action 5 with the list, or 0 with null on
 * failure. httpTask holds only the latest request, and that is the one cancel() stops.
 */
package com.torbedor.iReader.fileDownload;

import android.text.TextUtils;

import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DownloadTimeUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * download file List loader
 * 
 */
public class FileListLoader
{
    private HttpChannel httpTask;

    /**
     * action is 5 on success with the parsed tasks, and 0 on failure with a null list.
     */
    public static interface LoadListener
    {
        void onLoadFinish(int action, ArrayList<DownloadTask> fileList);
    }

    /**
     * Package-visible so HttpListener can report failures to it directly.
     */
    LoadListener listener;

    public FileListLoader(LoadListener listener_)
    {
        listener = listener_;
    }

    public void cancel()
    {
        if (httpTask != null)
        {
            httpTask.cancel();
        }
        httpTask = null;
    }

    public void loadList(int ver_)
    {
        loadList(ver_, false);
    }

    /**
     * The version number is used as the page value appended to the fixed list URL.
     */
    public void loadList(int ver_, boolean isSlient)
    {
        loadPage(URL.URL_FILE_DOWNLOAD_LIST, ver_, isSlient);
    }

    public void loadPage(String url, int loadingPage)
    {
        loadPage(url, loadingPage, false);
    }

    /**
     * Page 0 returns without a request and without calling the listener. The page number is
     * appended directly to url, so url must end where the number belongs. With page 3 and silent
     * set, the text is url + "3&mode=slient" before URL.appendURLParam adds the common parameters.
     */
    public void loadPage(String url, int loadingPage, boolean isSlient)
    {
        if (loadingPage == 0)
        {
            return;
        }
        if (isSlient)
        {
            url = URL.appendURLParam(url + loadingPage + "&mode=slient");
        } else
        {
            url = URL.appendURLParam(url + loadingPage);
        }

        // A new channel replaces httpTask without cancelling the previous one, so cancel() reaches
        // only this request.
        httpTask = new HttpChannel();

        HttpListener fl = new HttpListener(this, isSlient);

        httpTask.setHttpEventListener(fl);
        httpTask.startRequest(url);
    }

    /**
     * Required fields (Result, Type, ShowName, FileName, DownloadUrl) throw when missing, which
     * ends the whole parse with a failure callback; tasks already added to FileDownloadManager
     * stay added.
     */
    void parseList(String jsonStr, boolean isSlient)
    {
        try
        {
            JSONObject fileListJSON = new JSONObject(jsonStr);
            JSONArray fileArray = fileListJSON.getJSONArray("Result");

            ArrayList<DownloadTask> rt = new ArrayList<DownloadTask>();

            int count = fileArray == null ? 0 : fileArray.length();
            for (int i = 0; i < count; i++)
            {
                JSONObject fileObj = fileArray.getJSONObject(i);
                fileObj.optInt("Hidden", 0);
                int type = fileObj.getInt("Type");// type=2是换肤文件
                int ver = fileObj.optInt("ver", 0);
                String showName = fileObj.getString("ShowName");
                String fileName = fileObj.getString("FileName");
                String imageUrl = fileObj.optString("ImageUrl", "");
                String downloadUrl = fileObj.getString("DownloadUrl");
                String introduce = fileObj.optString("Introduce", "");
                String crc = fileObj.optString("Crc", "");
                String lowLimitVersion = fileObj.optString("LowLimitVersion", "");
                String size = fileObj.optString("Size", "");
                String Category = fileObj.optString("Category", "");
                String previewUrl = fileObj.optString("PreviewImg");
                int forcedInt = fileObj.optInt("Forced");

                // Type 10 entries are fonts: the name is replaced by a matching local family,
                // entries with no match are dropped, and the rest are always marked forced.
                if (type == 10)
                {
                    // 查本地字体是否兼容
                    fileName = FontManager.matchFontFamily(fileName);
                    if(TextUtils.isEmpty(fileName))
                    {
                        continue;
                    }
                    forcedInt = 1;
                }

                String filePath = DownloadTimeUtil.toFilePath(type, fileName);

                DownloadTask tempTask = new DownloadTask(type, filePath, 0, downloadUrl,imageUrl, fileName, size,
                            lowLimitVersion, crc, introduce, ver, showName,true,null,Category,previewUrl);

                // Status 4 marks the task as already present when its target file exists.
                if(type == 10 || type == 7)
                {
                    if(FILE.isExist(filePath))
                    {
                        tempTask.info.status = 4;
                    }
                }
                else if (type == 2)
                {
                    // Skin packages also count as present when the unzipped folder for showName
                    // already holds zy.skin.
                    String path = FileDownloadConfig.getSkinUnzipDstPath(showName) + File.separator + "zy.skin";
                    if (FILE.isExist(filePath) || FILE.isExist(path))
                    {
                        tempTask.info.status = 4;
                    }
                }

                // 强制下载
                tempTask.autoStatus = (forcedInt == 1);

                // Every task parsed here is registered, even in silent mode, where non-forced
                // tasks are left out of the returned list.
                FileDownloadManager.getInstance().add(tempTask);

                // 静默下载的只返回自动下载的
                if (!isSlient || tempTask.autoStatus)
                {
                    rt.add(tempTask);
                }
            }

            if (listener != null)
            {
                listener.onLoadFinish(5, rt);
            }
        } catch (Exception e)
        {
            if (listener != null)
            {
                listener.onLoadFinish(0, null);
            }
        }
    }

}
