/*
 * Runnable that routes one ReadOrder by its action and download type. Before routing, it records
 * shelfBookId, saves the auto-order choice for order actions with fee unit 20, stores the fee-unit
 * and name keys and, for order actions with fee unit 10, sets PluginRely.mRefreshBookDetail.
 * onlineReader orders, and download or order with type 2, go to dispatchSingleDownload.
 * Chapter-pack orders, and readNow or type-5 orders, go to startChapPackDownload, while paid
 * type-5 downloads are diverted to loadOrderUrl.
 */
package download3;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;

import app.epub.SerializedEpubHelper;

class ReadOrderDispatchTask implements Runnable {
    final DownloadOrderManager manager;
    final ReadOrder order;

    ReadOrderDispatchTask(DownloadOrderManager manager, ReadOrder order) {
        this.manager = manager;
        this.order = order;
    }

    @Override
    public void run() {
        if (order == null) {
            return;
        }
        // The action must be non-null, since every branch calls equalsIgnoreCase on it;
        // handleJsonOrder sets it before dispatching.
        String jAction = order.action;

        if (order.mAddToBookshelf && null != order.downloadInfo) {
            manager.shelfBookId = order.downloadInfo.bookId;
        } else {
            manager.shelfBookId = 0; // default value
        }

        // 订购时保存自动订购状态
        if (jAction.equalsIgnoreCase("order")
                && order.chargingInfo != null && order.downloadInfo != null) {
            // Only fee unit 20 stores chargingInfo.autoBuy as the book's auto-order setting.
            if (20 == order.downloadInfo.feeUnit) {
                boolean autoOrder = order.chargingInfo.autoBuy;
                AutoOrderManager.getInstance().setAutoOrder(order.downloadInfo.bookId,
                        order.chargingInfo.companyId, autoOrder);
                AutoOrderManager.updateAutoOrder(
                        order.downloadInfo.bookId, order.chargingInfo.companyId, autoOrder);
            }
        }
        // 保存 feeUnit 与书名键
        manager.saveDownloadKeys(order.downloadInfo);
        if (jAction.equalsIgnoreCase("order")
                && order.downloadInfo != null) {
            // Fee unit 10 only raises the refresh flag on PluginRely; nothing else in this method
            // reacts to it.
            if (order.downloadInfo.feeUnit == 10) {
                PluginRely.mRefreshBookDetail = true;
            }
        }
        // These branches read downloadInfo.type only when downloadInfo is present; an order with
        // a matching action and no downloadInfo does not match them.
        if (jAction.equalsIgnoreCase("onlineReader")
                || (jAction.equalsIgnoreCase("download") && order.downloadInfo != null && order.downloadInfo.type == 2)
                || (jAction.equalsIgnoreCase("order") && order.downloadInfo != null && order.downloadInfo.type == 2)) {
            // Foreground single download with no callback.
            manager.dispatchSingleDownload(order, null, false);
        } else if (jAction.equalsIgnoreCase(DownloadOrderManager.ACTION_CHAP_PACK_DOWNLOAD)) {
            // Chapter-pack orders default to type 3, which accepts the pack or parks it while a
            // fee screen is shown; an ActivityFee whose initMenuBarHeights() returns 1 switches
            // this to type 2, which replaces the front task. mChapPackInfo must be set.
            int type = 3;
            if (APP.getCurrActivity() != null
                    && (APP.getCurrActivity() instanceof ActivityFee)) {
                ActivityFee fee = (ActivityFee) APP.getCurrActivity();
                if (fee.initMenuBarHeights() == 1) {
                    type = 2;
                }
            }
            manager.startChapPackDownload(type, order.mChapPackInfo.payURL, order.mChapPackInfo, null, null);
        } else if (jAction.equalsIgnoreCase("readNow")
                || (jAction.equalsIgnoreCase("order") && order.downloadInfo != null && order.downloadInfo.type == 5)
                || (jAction.equalsIgnoreCase("download") || jAction.equalsIgnoreCase("QRDownload")) && order.downloadInfo != null && order.downloadInfo.type == 5) {

            // The last clause of this branch's condition groups as (download or QRDownload) and
            // downloadInfo present and type 5, because && binds tighter than ||. readNow is taken
            // with no downloadInfo check, so readNow orders must carry downloadInfo.
            int type = 3;
            ChapPackFeeInfo readNowFeeInfo = null;

            if (jAction.equalsIgnoreCase("readNow")) {
                int bookId = order.downloadInfo.bookId;
                String bookName = order.downloadInfo.bookName;
                String bookName1 = PATH.getRealSerializedepubBookName(bookName);
                String serializedEpubDir = PATH.getSerializedEpubBookDir(bookId)
                        + bookName1;

                // For readNow, a book whose directory already exists and whose hasZycpFiles check
                // passes opens at chapter 1, and no pack is built.
                if (FILE.isExist(serializedEpubDir)
                        && SerializedEpubHelper.hasZycpFiles(bookId)) {
                    SerializedEpubHelper.openOnlineBook(serializedEpubDir, 1,
                            true);
                    return;
                }

            }

            // Order actions show the purchase-success toast, send 601 and start from
            // downloadInfo.chapterId clamped up to 1 (chapterId 0 gives 1); a download with a
            // positive price goes to the order page instead and stops here.
            int startChapNum = 1;
            if(jAction.equalsIgnoreCase("order")) {
            	APP.showToast(R.string.buy_success_read);
            	APP.sendEmptyMessage(601);
               	startChapNum = order.downloadInfo.chapterId;
             	if (startChapNum < 1) {
            		startChapNum = 1;
            	}
            } else if(jAction.equalsIgnoreCase("download")
            		&& null != order.chargingInfo
                    && order.chargingInfo.price > 0f) {
            	manager.loadOrderUrl(order);
            	return;
            }
            
            // The pack spans startChapNum through the order's endChapterId.
            readNowFeeInfo = new ChapPackFeeInfo();
            readNowFeeInfo.bookId = order.downloadInfo.bookId;
            readNowFeeInfo.bookName = order.downloadInfo.bookName;
            readNowFeeInfo.downloadURL = order.downloadInfo.downloadUrl;
            readNowFeeInfo.startIndex = startChapNum;
            readNowFeeInfo.endIndex = order.downloadInfo.endChapterId;
            readNowFeeInfo.bookDisplayName = order.downloadInfo.bookDisplayName;
            readNowFeeInfo.feeUnit = order.downloadInfo.feeUnit;
            // Download and QRDownload of type 5 use type 4, which startChapPackTask starts
            // directly with startDownload; readNow and order keep type 3.
            if ((jAction.equalsIgnoreCase("download")
                    || jAction.equalsIgnoreCase("QRDownload"))
                    && order.downloadInfo.type == 5) {
                type = 4;
            }
            // A current ActivityFee whose initMenuBarHeights() returns 1 overrides the type to 2
            // in every case.
            if (APP.getCurrActivity() != null
                    && APP.getCurrActivity() instanceof ActivityFee) {
                ActivityFee fee = (ActivityFee) APP.getCurrActivity();
                if (fee.initMenuBarHeights() == 1) {
                    type = 2;
                }
            }

            // No pay URL is passed, so startChapPackDownload goes from its local-open check
            // straight to startChapPackTask.
            manager.startChapPackDownload(type, null, readNowFeeInfo, null, null);
        }
    }
}
