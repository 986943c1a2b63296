/*
 * Passes HttpChannel events to FileListLoader: event 5 sends the response body as a String to
 * parseList with the silent flag fixed at construction, event 0 reports failure to the loader's
 * listener, and other codes are ignored.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class HttpListener implements HttpEventListener
{
    final FileListLoader loader;
    final boolean silent;
    
    HttpListener(FileListLoader loader_, boolean isSlient_)
    {
        loader = loader_;
        silent = isSlient_;
    }
    
    @Override
    public void onHttpEvent(HttpRequest request, int what, Object obj)
    {
        switch (what)
        {
        case 5:
            String jsonStr = (String) obj;
            loader.parseList(jsonStr, silent);
            break;
        
        case 0:
        {
            if (loader.listener != null)
            {
                loader.listener.onLoadFinish(0, null);
            }
            break;
        }
        }
    }
}
