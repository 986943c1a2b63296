/*
 * Exposes the UI library module's view and play-list factories through the Proxy binding, under
 * the module id returned below. Each getter passes its arguments straight to the bound
 * IUiLibBinder and returns its result. While no binder is bound, each getter returns null, so
 * callers must null-check every returned view or list.
 */
package com.torbedor.iReader.module.proxy;

import android.content.Context;

import com.torbedor.iReader.module.idriver.uiLib.IAudioCardView;
import com.torbedor.iReader.module.idriver.uiLib.IAudioPlayList;
import com.torbedor.iReader.module.idriver.uiLib.IBookRecView;
import com.torbedor.iReader.module.idriver.uiLib.ICommentView;
import com.torbedor.iReader.module.idriver.uiLib.IUiLibBinder;
import com.torbedor.iReader.module.idriver.uiLib.IVideoCardView;

public class UiLibProxy extends Proxy<IUiLibBinder> implements IUiLibBinder {

    @Override
    public String getModuleId() {
        // The Proxy constructor reads this to choose which module to bind, so changing it changes
        // which binder arrives in mBinder.
        return "pluginweb_pub_uiLib";
    }

    @Override
    public IBookRecView getBookRecView(Context context,int pagePos ) {
        if (mBinder != null) {
            return mBinder.getBookRecView(context,pagePos);
        }
        return null;
    }

    @Override
    public IAudioCardView getAudioCardView(Context context,int pagePos) {
        if (mBinder != null) {
            return mBinder.getAudioCardView(context,pagePos);
        }
        return null;
    }

    @Override
    public IVideoCardView getVideoCardView(Context context) {
        if (mBinder != null) {
            return mBinder.getVideoCardView(context);
        }
        return null;
    }

    @Override
    public ICommentView getCommentView(Context context) {
        if (mBinder != null) {
            return mBinder.getCommentView(context);
        }
        return null;
    }

    @Override
    public IAudioPlayList getAudioPlayList() {
        if (mBinder != null) {
            return mBinder.getAudioPlayList();
        }
        return null;
    }
}
