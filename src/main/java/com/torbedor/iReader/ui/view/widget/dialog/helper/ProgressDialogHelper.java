/*
 * Keeps one reusable progress dialog with a loading animation and a message line. buildDialog
 * creates the dialog lazily and returns the existing one if present. showDialog reuses it by
 * updating the message, cancelable flag and dismiss listener. dismissDialog drops the field so the
 * next call builds a fresh dialog. A cancel listener and tag set through setDialogListener are
 * notified at most once per registration, on cancel or back-key down, and are then cleared.
 * show(message) updates the text of a visible dialog or shows it otherwise.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.ui.view.widget.LoadingView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.concurrent.locks.ReentrantLock;

public class ProgressDialogHelper {
    ZYDialog dialog;
	APP.CancelListener dialogListener;
	Object listenerTag;
	/**
	 * Set by buildContentView, so it always points at the message view of the most recently built
	 * dialog. The reuse path in showDialog writes through it.
	 */
	private TextView messageView;
    ReentrantLock lock = null;
	private boolean enabled = false;

	private Context context;

	public ProgressDialogHelper(Context context) {
		this.context = context;
		lock = new ReentrantLock();
	}

	public void showDialog(String message, boolean cancelable, final DialogInterface.OnDismissListener listener) {
		if (this.dialog != null) {
			// On reuse the dismiss listener is replaced by a wrapper, and a null listener makes
			// dismissal report to nobody.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (listener != null) {
						listener.onDismiss(dialogInterface);
					}
				}
			});
			dialog.setCancelable(cancelable);
			messageView.setText(message);
		} else {
			this.dialog = buildDialog(message, cancelable, listener);
		}
		dialog.show();
	}

	public void showDialog(String message, DialogInterface.OnDismissListener listener) {
		this.showDialog(message, true, listener);
	}

	public ZYDialog buildDialog(String message, boolean cancelable, DialogInterface.OnDismissListener listener) {
		// An existing dialog is returned unchanged, so message, cancelable and listener are
		// applied only when the dialog is first built.
		if (dialog == null) {
		    dialog = ZYDialog.newDialog(this.context).setTheme(R.style.DialogFullScreen).setGravity(Gravity.CENTER).setUseAnimation(false).setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundResource(R.color.transparent).setCanceledOnTouchOutside(false).setCancelable(cancelable).setRootView(buildContentView(message))
                    .setOnDismissListener(listener).create();
			try {
                dialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Clearing after the first call stops a back press from notifying twice,
                        // once on key down and again when the dialog cancels.
                        if(dialogListener!=null){
                            dialogListener.onCancel(listenerTag);
                            dialogListener = null;
                        }
                    }
                });
                dialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
							if(dialogListener!=null){
                                dialogListener.onCancel(listenerTag);
                                dialogListener = null;
                            }
						}
                        // Returning false lets the default back handling continue, which cancels
                        // the dialog only if it is cancelable.
                        return false;
                    }
                });
            } catch (Exception e) {
            }
		}
		return dialog;
	}

	public ZYDialog buildDialog(String message, DialogInterface.OnDismissListener listener) {
		return this.buildDialog(message, true, listener);
	}

	private void updateOrShow(String meg) {
		// A visible dialog only gets new text. Otherwise the dialog is shown cancelable with no
		// dismiss listener.
		if (dialog != null && dialog.isShowing()) {
			messageView.setText(meg);
		} else {
			this.showDialog(meg, true, null);
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even if the dialog was not showing, so the next show builds a new
		// dialog with a new message view.
		dialog = null;
	}

	private ViewGroup buildContentView(String message) {
		// The layout is inflated with the application context, not with the context the helper was
		// built with.
		LayoutInflater layoutInflater = LayoutInflater.from(APP.getAppContext());
		ViewGroup parent = (ViewGroup) layoutInflater.inflate(R.layout.dialog_progress, null);
		LoadingView mLoadingView = (LoadingView) parent.findViewById(R.id.dialog_progess_loading);
		mLoadingView.setStyle(2);
		messageView = (TextView) parent.findViewById(R.id.dialog_progess_desc);
		messageView.setText(message);
		return parent;
	}

	public void release() {
        if(dialog == null)
            return;
		// The dialog is dismissed and the listener and tag cleared under the lock, but the dialog
		// field stays set, so a later showDialog reuses it.
		try {
			lock.lock();
            dialog.dismiss();
            dialogListener = null;
            listenerTag = null;
            lock.unlock();
        } catch (Exception e) {}
	}

	public void show(final String message){
		try {
			// A null or empty message falls back to the loading string resource.
			if( message == null || message.equals("") )
				updateOrShow( APP.getString(R.string.tip_loading));
			else
				updateOrShow( message );
		} catch (Exception e) {
		}
	}

	public void cancel() {
        if(dialog == null)
            return;
		// cancel() goes through the cancel listener, so dialogListener is notified. dismissDialog
		// and hide do not notify it.
		dialog.cancel();
    }

	public void hide() {
        if(dialog == null)
            return;
		// hide dismisses but keeps the field, then posts a message asking for the text navigation
		// bar to close.
		dialog.dismiss();
		APP.sendEmptyMessage(MSG.MSG_CLOSE_TXT_NAVIGATIONBAR);
    }

	public void setDialogListener(APP.CancelListener listener, Object tag){
		this.dialogListener = listener;
		this.listenerTag = tag;
	}

	public boolean isDialogProgressShown() {
		return (dialog != null && dialog.isShowing());
	}

	public APP.CancelListener getDialogListener(){
		return dialogListener;
	}
}
