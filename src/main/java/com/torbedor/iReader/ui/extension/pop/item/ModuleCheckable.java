package com.torbedor.iReader.ui.extension.pop.item;

/**
 * A group of checkable options told to update which one is checked; the argument names the
 * option.
 */
public interface ModuleCheckable {
    public void notifyWatcher(Object data);
}
