/*
 * Parses a chapter-list JSON for the downloader's book, marks the chapters already downloaded, and
 * posts a success or error runnable to the application's handler. It then asks AudioProgramManager
 * to load chapters with the cache-else-network policy, whatever the parse result.
 */
package com.torbedor.iReader.core.download.logic;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpChannel;
import audio.AudioProgramManager;

import java.util.List;

class ChapterParseTask implements Runnable {
    final VoiceAssetDownloader downloader;
    final String json;
    final PluginRely.OnChapterLoadListener listener;
    final int chapterId;

    ChapterParseTask(VoiceAssetDownloader voiceassetdownloader, String json, PluginRely.OnChapterLoadListener onchapterloadlistener, int chapterId) {
        this.downloader = voiceassetdownloader;
        this.json = json;
        this.listener = onchapterloadlistener;
        this.chapterId = chapterId;
    }

    @Override
    public void run() {

        // A null result from parsing, or a parse exception, selects the error path.
        List<ChapterBean> chapters;
        try {
            chapters = JSON.parseArray(json, ChapterBean.class);
        } catch (Exception e) {
            chapters = null;
        }
        if (chapters != null) {
            for (ChapterBean chapter : chapters) {
                // Type and book id come from the downloader rather than the JSON, so isDownloaded
                // below checks the downloader's book.
                chapter.mType = downloader.type;
                chapter.mBookId = downloader.bookId;
                if (BatchDownloaderManager.instance().isDownloaded(chapter.mBookId, chapter.mChapterId, chapter.mType)) {
                    // Only downloaded chapters change status; the others keep the status parsed
                    // from the JSON.
                    chapter.mStatus = DownloadStatus.FINISH;
                }
            }
            IreaderApplication.getInstance().getHandler().post(new ChapterSuccessTask(this));
        } else {
            IreaderApplication.getInstance().getHandler().post(new ChapterErrorTask(this));
        }
        // Runs on both paths, right after the post, so it does not wait for the posted runnable to
        // run.
        AudioProgramManager.loadChapters(downloader.type, downloader.bookId, chapterId, 0, null, HttpChannel.CachePolicy.CACHE_ELSE_NET.getValue());
    }
}
