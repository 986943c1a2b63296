package app.startup2;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

/**
 * 简单的HTTP 请求
 */
public class UrlRequester {
    /**
     * Appends the standard unsigned URL parameters, issues a GET, and hands the reply to a
     * JsonCommandHandler carrying position.
     */
    public static void loadUrl(String url, int position) {
        HttpChannel httpRequest = new HttpChannel();
        httpRequest.setListener(new JsonCommandHandler(position));
        httpRequest.get(URL.appendURLParamNoSign(url));
    }
}
