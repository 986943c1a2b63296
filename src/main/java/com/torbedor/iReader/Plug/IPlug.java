package com.torbedor.iReader.Plug;

import com.torbedor.iReader.plugin.PageTarget;

/**
 * A class loaded from a plugin; the host hands it the plugin's side of the platform (its
 * context and resources) before anything else is called.
 */
public interface IPlug {
    void setPlatform(PageTarget platform);
}
