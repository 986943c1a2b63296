/*
 * Reacts to an account switch by clearing per-user state and, only when a different user with
 * credentials is now active, resetting account-bound data. onBeforeAccountChange accepts every
 * switch. onAfterAccountChange always returns true: it runs its general cleanup first, then leaves
 * early for the same user, an empty target user or a user without credentials.
 */
package com.torbedor.iReader.app;

import android.text.TextUtils;

import app.cloudsync.ShelfBookIds;
import com.torbedor.aac.net.AacCache;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.provider.CommonProvider;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;

final class AccountChangeHandler implements IAccountChangeCallback {
    @Override
    public boolean onBeforeAccountChange(String fromUser, String toUser) {
        return true;
    }

    @Override
    public boolean onAfterAccountChange(String fromUser, String toUser) {
        if (!TextUtils.isEmpty(toUser)) {
            AacCache.instance().clearNoToken();
        }
        if (!StringUtil.isEmpty(toUser) && Account.getInstance().hasCredentials()) {
            ZyEditorHelper.updateCurUsrAsset();
        }
        if (ChapterFeePresenter.mReadOrders != null) {
            ChapterFeePresenter.mReadOrders.clear();
        }
        // Clearing runs before requestInfo, so no avatar frame info from fromUser is left when
        // info for toUser is requested.
        AvatarFrameManager.getInstance().clearInfo();
        if (!TextUtils.isEmpty(toUser)) {
            AvatarFrameManager.getInstance().requestInfo();
        }
        BatchDownloaderManager.instance().stopAllDownloads();
        // Three early exits follow: fromUser non-empty and equal to toUser, an empty toUser, or no
        // credentials. The steps above them have already run in every case.
        if (!TextUtils.isEmpty(fromUser) && fromUser.equals(toUser)) {
            return true;
        }
        if (TextUtils.isEmpty(toUser)) {
            return true;
        }
        if (!Account.getInstance().hasCredentials()) {
            return true;
        }
        SPHelperTemp.getInstance().setBoolean("is_show_notebook", false);
        PluginRely.cancelAllAutoOrder();
        ShelfBookIds.requestBookIds();
        DBAdapter.getInstance().deletePublicNote();
        CommonProvider.onAccountChanged();
        return true;
    }
}
