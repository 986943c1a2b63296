package panel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.DB.SPHelper;

/**
 * A hint bubble shown once under a button of the reader's menu bar (the key is the button's id),
 * telling what the button opens; while it shows, download progress of that feature is written in
 * it. A tap anywhere closes it.
 */
public class DownloadPanel {
    private static final String KEY_SHOWN = "download_panel_shown_";

    private PopupWindow mPopup;
    /** The id of the button the bubble was last shown under. */
    private int mType;
    private TextView mText;

    public boolean show(Activity activity, View anchor) {
        return show(activity, anchor, null);
    }

    /**
     * Shows the bubble unless it was shown for this button before; true when it is shown now.
     * onDismiss runs when it closes.
     */
    public boolean show(Activity activity, View anchor, final Runnable onDismiss) {
        if (activity == null || anchor == null || activity.isFinishing() || isShowing()) {
            return false;
        }
        mType = anchor.getId();
        String key = KEY_SHOWN + anchor.getId();
        if (SPHelper.getInstance().getBoolean(key, false)) {
            return false;
        }
        SPHelper.getInstance().setBoolean(key, true);
        mText = new TextView(activity);
        mText.setTextColor(Color.WHITE);
        mText.setPadding(24, 16, 24, 16);
        CharSequence hint = anchor.getContentDescription();
        mText.setText(hint == null ? "" : hint);
        mPopup = new PopupWindow(mText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(0xCC333333));
        mPopup.setOutsideTouchable(true);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopup = null;
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        mPopup.showAsDropDown(anchor);
        return true;
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    public int getType() {
        return mType;
    }

    /** Closes the bubble and forgets which button it was for. */
    public void reset() {
        dismiss();
        mType = 0;
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    /** Writes the task's name and how much of it is done into the bubble while it shows. */
    public void onDownloadStatus(DownloadTask task) {
        if (!isShowing() || task == null || mText == null) {
            return;
        }
        String name = task.showName != null ? task.showName : task.name;
        mText.setText((name == null ? "" : name + " ") + task.sizeText);
    }
}
