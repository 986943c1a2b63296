/*
 * Handles WebView download requests for APK links by checking the current network type before
 * handing the URL to the owning AbsDownloadWebView's downloadApk. Empty URLs and URLs that are not
 * APKs are ignored, so other downloads get no handling here. When confirmation is needed, this
 * listener and the URL go to ApkDownloadConfirmListener instead of downloading directly.
 */
package com.torbedor.iReader.ui.view;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;

class ApkDownloadListener implements DownloadListener {
          final AbsDownloadWebView webView;
          ApkDownloadListener(AbsDownloadWebView parent) {
                    webView=parent;
          }

          @Override
          public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                    if (!TextUtils.isEmpty(url)) {

                              if (url.toLowerCase().endsWith(".apk") || url.toLowerCase().contains(".apk?") || url.toLowerCase().endsWith(".apk&")) {

                                        //检测网络，如果是wifi直接下载，否则给提示
                                        //1.wifi 直接下载
                                        //2.2,3,4G alter 提示下载
                                        //3.没网 无法下载
                                        int type=PluginRely.getNetType();
                                        // Only type 3 downloads at once. A type of -1 stops with a
                                        // toast, and every other value, including unknown ones,
                                        // goes through the dialog.
                                        if(type==-1){
                                                  PluginRely.showToast(R.string.online_net_error_tip);

                                        }else if(type!=3){
                                                  PluginRely.showDialog(APP.getString(R.string.download),APP.getString(R.string.apk_download_tips),R.array.apk_download_wifi_tips,new ApkDownloadConfirmListener(this, url),null);
                                        }else{
                                                  webView.downloadApk(url);
                                        }

                              }
                              
                    }

          }
}
