/*
 * Resolves a set of image URLs to local files, reusing cached copies and downloading the rest, and
 * reports the full URL-to-path map through a callback once every image is present. Missing images
 * are fetched asynchronously by ImageDownloadListener, which shares the same map and lock.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.HttpChannel;

import java.util.HashSet;
import java.util.Map;

public class PushImageLoader {
    
    public interface ImageLoadCallback {
        void onImagesLoaded(Map<String, String> imageMap);
    }

    /**
     * 预加载图片资源
     * @param context 上下文
     * @param callback 加载完成回调
     * @param imageSet 图片URL集合
     */
    public static void preloadImages(final Context context, final ImageLoadCallback callback, HashSet<String> imageSet) {
        // An empty or null set still calls back, with null instead of a map, so callers can go on
        // without images.
        if (imageSet == null || imageSet.isEmpty()) {
            if (callback != null) {
                callback.onImagesLoaded(null);
            }
            return;
        }
        final ArrayMap<String, String> resultMap = new ArrayMap<>();
        final int expectedCount = imageSet.size();
        
        for (String imageUrl : imageSet) {
            // The cache file name is the MD5 of the URL as given, before URL.appendURLParam adds
            // parameters, so a URL seen again maps to the same file.
            String localPath = PATH.getCacheDir() + MD5.getMD5(imageUrl);
            if (FILE.isExist(localPath)) {
                synchronized (PushImageLoader.class) {
                    resultMap.put(imageUrl, localPath);
                    // If every URL is cached the callback fires here, inside the loop; e.g. with 3
                    // URLs of which 2 are cached, this branch brings the map to 2 and the download
                    // listener's put makes it 3 and fires the callback.
                    if (resultMap.size() == expectedCount && callback != null) {
                        callback.onImagesLoaded(resultMap);
                    }
                }
            } else {
                // 需要下载
                HttpChannel downloader = new HttpChannel();
                downloader.setListener(new ImageDownloadListener(resultMap, imageUrl, localPath, expectedCount, callback));
                String urlWithParams = URL.appendURLParam(imageUrl);
                downloader.getToFile(urlWithParams, localPath);
            }
        }
    }
}
