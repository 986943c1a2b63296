/*
 * A WebView for book pages. URLs that contain the local video proxy server's address are loaded
 * through a DNS host mapping, with a one-time pending initial scale applied first. Other URLs are
 * handed to an ACTION_VIEW intent. Null, empty or bare proxy-address URLs first get a small HTML
 * page showing the URL. Scroll helpers turn the scroll position into a 0 to 1 fraction of the
 * content range and back.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torbedor.iReader.tools.Util;

import dns.DnsManager;
import videoproxy.VideoProxyServer;

public class BookView_Web extends WebView {

    public BookView_Web(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each constructor calls Util.disableAccessibility with the context right after the
        // WebView is built.
        Util.disableAccessibility(context);
    }

    public BookView_Web(Context context) {
        super(context);
        Util.disableAccessibility(context);
    }

	public BookView_Web(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Util.disableAccessibility(context);
    }

    @Override
    public void loadUrl(String url) {
        VideoProxyServer server = VideoProxyServer.getInstance();
        // The placeholder page does not end the method: a non-null URL still goes on to the proxy
        // or intent branch below.
        if(url == null || url.length() < 1 || server.getServerUrl().equalsIgnoreCase(url)) {
            String data = "<html><body><table width='100%25' height='100%25' border=0><tr><td align=center valign=middle><b><br><br>"
                    + String.format("%s", url) + "</b></td></tr></table></body></html>";
            super.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
        if (url == null) {
            return;
        }
        // Proxy URLs that do not contain "b10/app" load inside this view; every other non-null
        // URL, including an empty one, goes to an external ACTION_VIEW intent.
        if(!url.toLowerCase().contains("b10/app") && url.toLowerCase().contains(server.getServerUrl())) {
            // mInitialScale starts at 0, so the first proxy load calls setInitialScale(0) unless
            // setPendingInitialScale ran; it is then set to -1 and later loads keep the current
            // scale, for example 1.5 becomes 150.
            if(mInitialScale >= 0) {
                setInitialScale(mInitialScale);
                mInitialScale = -1;
            }
            else {
                float scale = getScale() * 100;
                setInitialScale((int) scale);
            }

            String newUrl  =  DnsManager.getInstance().mapHost(url);
            super.loadUrl(newUrl);
        }else{
            try{
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                getContext().startActivity(intent);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearPendingState() {
    }

    public float getHorizontalScrollProgress() {
        int wholeWidth = computeHorizontalScrollRange();
        int width = getScrollX();
        // Returns scrollX / range, for example 300 / 1200 = 0.25, and 0 when either value is not
        // positive.
        if(wholeWidth > 0 && width > 0)
            return (float) width / (float) wholeWidth;
        return 0;
    }

    public float getVerticalScrollProgress() {
        int offset = getScrollY();
        int wholeHeight = computeVerticalScrollRange();
        // Returns scrollY / range, for example 500 / 2000 = 0.25, and 0 at the top or when the
        // content has no range.
        if(offset > 0 && wholeHeight > 0)
            return (float) offset / (float) wholeHeight;
        return 0;
    }

    public void scrollToProgress(final float x,final float y) {
        // The inverse of the progress getters: the fraction is multiplied by the current scroll
        // range and cut to an int, so 0.25 of 2000 scrolls to 500.
        int actualX = (int) (computeHorizontalScrollRange() * x);
        int actualY = (int) (computeVerticalScrollRange() * y);
        scrollTo(actualX, actualY);
        invalidate();
    }

    private int mInitialScale;

    /**
     * A percent value used by the next proxy load in loadUrl and then reset to -1.
     */
    public void setPendingInitialScale(int percent) {
        mInitialScale = percent;
    }
}
