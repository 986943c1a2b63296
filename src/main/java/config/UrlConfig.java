package config;

import com.torbedor.iReader.app.URL;

/**
 * Base address of the client log service, taken from the URL settings.
 */
public final class UrlConfig {
    private UrlConfig() {
    }

    public static String getBaseUrl() {
        return URL.URL_LOG_BASE + "/";
    }
}
