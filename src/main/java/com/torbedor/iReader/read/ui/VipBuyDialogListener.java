/*
 * Handles the buttons of the VIP purchase dialog shown by VipBuyDialogTask and reports clicks as
 * analytics events tagged with the book name and view title. Event 12 logs a cancel click, but
 * only for the super-VIP dialog. Event 11 opens the fee activity, then logs a buy click under the
 * super-VIP or plain VIP block name, matching the dialog that was shown.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class VipBuyDialogListener implements IDefaultFooterListener {
    final VipBuyDialogTask task;

    VipBuyDialogListener(VipBuyDialogTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(int eventType, Object extra) {
        switch (eventType) {
            case 12:
                if (task.superVip) {
                    EventMapData map = new EventMapData();
                    map.page_type = "reading";
                    // mPresenter must be a ChapterFeePresenter, or these casts throw
                    // ClassCastException.
                    map.page_name = ((ChapterFeePresenter) task.fragment.mPresenter).getBookName();
                    map.page_key = ((ChapterFeePresenter) task.fragment.mPresenter).getViewTitle();
                    map.cli_res_type = "cancel";
                    map.block_type = "window";
                    map.block_name = "svip购买书籍弹窗";
                    Util.clickEvent(map);
                    break;
                }
                break;
            case 11:
                // The two flags are combined with a bitwise AND, so 3 & 1 gives 1 and 2 & 1 gives
                // 0.
                task.fragment.openFeeActivity(task.flagFirst & task.flagSecond);
                if (task.superVip) {
                    EventMapData map = new EventMapData();
                    map.page_type = "reading";
                    map.page_name = ((ChapterFeePresenter) task.fragment.mPresenter).getBookName();
                    map.page_key = ((ChapterFeePresenter) task.fragment.mPresenter).getViewTitle();
                    map.cli_res_type = "buy";
                    map.block_type = "window";
                    map.block_name = "svip购买书籍弹窗";
                    Util.clickEvent(map);
                    break;
                }
                EventMapData map = new EventMapData();
                map.page_type = "reading";
                map.page_name = ((ChapterFeePresenter) task.fragment.mPresenter).getBookName();
                map.page_key = ((ChapterFeePresenter) task.fragment.mPresenter).getViewTitle();
                map.cli_res_type = "buy";
                map.block_type = "window";
                map.block_name = "vip购买书籍弹窗";
                Util.clickEvent(map);
                break;
        }
    }
}
