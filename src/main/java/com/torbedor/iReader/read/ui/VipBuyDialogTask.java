/*
 * Runnable that builds and shows the VIP purchase dialog on the fragment's activity, then records
 * an exposure event. superVip chooses the message, title and analytics block name between the
 * super-VIP and plain VIP variants. flagFirst and flagSecond are only held here for
 * VipBuyDialogListener, which combines them when the buy button is pressed.
 */
package com.torbedor.iReader.read.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

class VipBuyDialogTask implements Runnable {
    final BookBrowserFragment fragment;
    final boolean superVip;
    final int flagFirst;
    final int flagSecond;

    VipBuyDialogTask(BookBrowserFragment fragment, int flagFirst, int flagSecond, boolean superVip) {
        this.fragment = fragment;
        this.flagFirst = flagFirst;
        this.flagSecond = flagSecond;
        this.superVip = superVip;
    }

    @Override
    public void run() {
        // The fragment's activity must be an ActivityBase, because the dialog controller comes
        // from it.
        AlertDialogController dialog = ((ActivityBase) fragment.getActivity()).getAlertDialogController();
        ViewGroup container = (ViewGroup) LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.alert_vip_buy, null);
        // The layout is inflated with no parent and given its centring margin before being passed
        // to showDialog.
        Util.applyAlertDialogCenterMargin(container);
        TextView text = (TextView) container.findViewById(R.id.alert_vip_buy);
        // Passing this task lets VipBuyDialogListener read superVip and both flags when a button
        // is pressed.
        dialog.setListenerResult(new VipBuyDialogListener(this));
        text.setText(superVip ? fragment.getString(R.string.super_vip_buy_tip) : fragment.getString(R.string.vip_buy_tip));
        dialog.showDialog(fragment.getActivity(), container,
                superVip ? fragment.getString(R.string.super_vip_buy_title) : fragment.getString(R.string.vip_buy_title),
                fragment.getString(R.string.cancel), fragment.getString(R.string.vip_buy_yes), true);
        // Each showing sends one expose event whose block name matches the variant just displayed;
        // the listener uses the same names for its click events.
        if (!superVip) {
            EventMapData map = new EventMapData();
            map.page_type = "reading";
            map.page_name = ((ChapterFeePresenter) fragment.mPresenter).getBookName();
            map.page_key = ((ChapterFeePresenter) fragment.mPresenter).getViewTitle();
            map.cli_res_type = "expose";
            map.block_type = "window";
            map.block_name = "vip购买书籍弹窗";
            Util.showEvent(map);
        } else {
            EventMapData map = new EventMapData();
            map.page_type = "reading";
            map.page_name = ((ChapterFeePresenter) fragment.mPresenter).getBookName();
            map.page_key = ((ChapterFeePresenter) fragment.mPresenter).getViewTitle();
            map.cli_res_type = "expose";
            map.block_type = "window";
            map.block_name = "svip购买书籍弹窗";
            Util.showEvent(map);
        }
    }
}
