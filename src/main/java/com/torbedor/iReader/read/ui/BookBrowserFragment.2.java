package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.internal.util.Predicate;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.DownloadInfo2;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.OpenFailInfo;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Tts.TtsController;
import com.torbedor.iReader.theme.loader.ThemeLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.WindowReadMenuBar;
import java.lang.reflect.Field;

import reader.helper.BookFormatUtils;
import app.cloud.sync.CloudSyncManager;
import app.epub.SerializedEpubHelper;
import download3.DownloadOrderManager;
import download3.DrmTokenTask;
import app.readstats.ReadStatsTracker;
import app.bookshelf.model.BookMeta;

public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter> implements JNIEventCallback,
		JNITokenLoader, GlobalObserver.EpubFontSwitchObserver
{
	public static boolean isActive;
    public static boolean isFeeCheckPending;

    public MotionEvent touchEvent = null;

    String bookFilePath;

    public LayoutCore layoutCore;
	
	BookVideoView mPopupController;
	
	HighLighter highLighter;

	TtsController mTtsController;
	
    ImagePopup drawStateManager;
    
    IReadWidget mReadWidget;

    AudioPlayer mGuideController;
	
    public BaseBook book;
    
    public String bookPath;
    
    public BookViewContentRoot contentRoot;

    WindowReadMenuBar mMenuBar;

    private Rect bookRect;

    private View.OnKeyListener keyListener;

    GestureDetector gestureDetector;

    public boolean feeDone;
    
    boolean isBookOpened;
    
    private boolean isOpeningBook;
    
    boolean isPageLoaded;

    boolean isImmersive;

    private View anchorView;

    private BroadcastReceiver bookShelfReceiver;
    
    boolean isActive2 = true;
    
    String feeUrl;

    private String lastAction;

    CommonWindow commonWindow;

	ReadStatsTracker bookmarkManager;
	
    private ArrayMap<String, String> bookExtras = new ArrayMap<String, String>();
    
    boolean isLoading = false;	
	int highlightIndex = -1;	
	
	private int mMarginPx = Util.dipToPixel2(6);
		
	private boolean mIsChapterLoaded;
	
	ReadStatsTracker exitListener;
	
	WindowWebView mCityWebView;
	
    private OpenFailInfo openFailInfo = new OpenFailInfo();
    
    Bundle jumpBundle;
        
    notes.BookDownloadCallback bookDownloadCallback;

    notes.ChargeCallback chargeCallback;
    
    private float lastTouchY;
    
    private boolean isClosing;
    
    app.notes2.NoteListDialog noteDetailListener;
    
    app.notes2.PublicNoteDialog ideaDetailListener;
    
    panel.DownloadPanel downloadPanel;
    
    private long highLightId;
    
    boolean isRefreshScheduled = false;
    
    private boolean isBookOpenFailed;

    private DictPlugin mDictPlugin;

    GalleryManager galleryManager;
	
	boolean isBookReadyFlag;	

	private boolean isBookLoadSkipped;
    
	private ViewHighLight highLightView;
	
	private float pageFlipThreshold;	
	
	boolean isErrorRecovering;
	boolean pendingFeeReturn;
	boolean isFromNetwork;
	BookHighLight bookHighLight;
	
	// Reflective access to WindowManager.LayoutParams.buttonBrightness
	static class ButtonBrightnessHelper
	{
		private static Field buttonBrightnessField;

		ButtonBrightnessHelper()
		{
			// Boolean.FALSE unboxes to false, so this block never runs; it only keeps a reference
			// to Predicate.
			if (Boolean.FALSE)
			{
				System.out.println(Predicate.class);
			}
		}
		
		/**
		 * Returns true once the field has been found; a failed lookup is not cached, so every
		 * later call tries the reflection again.
		 */
		static boolean isSupported()
		{
			if (buttonBrightnessField != null)
			{
				return true;
			}
			
			try
			{
				Class clazz = Class.forName("android.view.WindowManager$LayoutParams");
				buttonBrightnessField = clazz.getField("buttonBrightness");
				return true;
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * Does nothing unless isSupported() has already succeeded, because the Field is only set
		 * there. Reflection errors are printed and ignored.
		 */
		static void setButtonBrightness(WindowManager.LayoutParams lp, float brightness)
		{
			if (buttonBrightnessField == null)
			{
				return;
			}
			
			try
			{
				buttonBrightnessField.setFloat(lp, brightness);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back pressed while window 900000000 is showing in immersive mode closes that window and
		// finishes the reader 100 ms later, instead of passing the key on.
		if (event.getAction() == KeyEvent.ACTION_DOWN && mControl.isShowing(900000000) && isImmersiveMode() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mControl.dissmiss(900000000);
			getHandler().postDelayed(new FinishActivityTask2(this), 100);
			return true;
		}
		// While the download panel is showing, Back only dismisses the panel.
		if (downloadPanel != null && downloadPanel.isShowing())
		{
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				downloadPanel.dismiss();
				return true;
			}
			else if (mTtsController.isPlayerReady() && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) || downloadPanel != null && downloadPanel.isShowing())
            {
                return true;
            }
		}
		// mControl gets the key only after the download panel has had its chance.
		if (mControl.dispathKey(event))
        {
            return true;
        }
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (galleryManager != null && galleryManager.handleKey(keyCode, event))
	    {
	        return true;
	    }
	    
	    if (drawStateManager != null && drawStateManager.onKey(keyCode, event))
	    {
	        return true;
	    }
	    
		if (mPopupController != null && mPopupController.onKeyDown(keyCode, event))
		{
			return true;
		}
		
		if (mGuideController != null && mGuideController.isPlaying2() && mGuideController.onKeyDown(keyCode, event))
		{
			return true;
		}

        if (mCityWebView != null && mCityWebView.canGoBack())
        {
            mCityWebView.goBack();
            return true;
        }
        
		if (commonWindow != null && commonWindow.isShown())
        {
            CityWindowManager.getInstance().dismissWindow(4, commonWindow);
            return true;
        }
				
		if (keyListener != null)
		{
			// keyListener gets a null view, so an implementation must not rely on its View
			// argument.
			boolean handled = keyListener.onKey(null, keyCode, event);
			if (handled)
			{
				return handled;
			}
		}
		
		// The search key opens search only when no window is shown. It still falls through to
		// super, so the key is not consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && !mControl.hasShowWindow())
		{
		    showSearchWindow(false);
		}
		
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
    	if (mPopupController != null && mPopupController.onKeyUp(keyCode, event))
		{
			return true;
		}
    	
		if (keyListener != null)
		{
			boolean handled = keyListener.onKey(null, keyCode, event);
			if (handled)
			{
				return handled;
			}
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchY = ev.getY();
		}

		// A pending message 8000 is cancelled on finger-up, and the highlight is cleared with it.
		if (ev.getAction() == MotionEvent.ACTION_UP && getHandler() != null && getHandler().hasMessages(8000))
		{
			getHandler().removeMessages(8000);
			clearHighLight();
		}
		
		// The highlight view sees every event while it is active, but the event is always passed
		// on to super as well.
		if (highLightView != null && highLightView.isActive()) {
			highLightView.onTouchEvent(ev);
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        
        switch (requestCode)
		{
		// After these results the read config and touch listener are re-applied. A fee check is
		// flagged and the page is re-rendered.
		case 9:
		    applyReadConfig();
		    initTouchListener();
	        isFeeCheckPending = true;
			layoutCore.requestRender();
			break;
		case 17:
		case 18:
		    applyReadConfig();
		    // Only 17 and 18 also hide the navigation bar when no window is open.
		    hideNavBarWhenNoWindows();
            initTouchListener();
            isFeeCheckPending = true;
            layoutCore.requestRender();
            break;
		case 4096:
		    // A cancelled result whose fee return reports a pending load has already reset the
		    // state and maybe finished the reader, so it returns at once.
		    if (resultCode == Activity.RESULT_CANCELED)
            {
                if (handleFeeReturn())
                {
                    return;
                }
            }
            else if(Activity.RESULT_OK == resultCode)
            {
                if(intent != null && intent.getBooleanExtra("downloadWholeBook", false))
                {
                    // Ordering the whole book happens before the pending state is applied with the
                    // isLoading and highlightIndex values saved earlier.
                    autoOrderChapterPack();
                }
                applyPendingState(isLoading, highlightIndex);

                if(intent != null && intent.getBooleanExtra("from_login",false))
                {
                    openFeeActivity(0);
                }
                if (bookDownloadCallback != null)
                {
                    DownloadOrderManager.getInstance().attachListenerByKey(getBookIdText(), getPurchaseInfo());
                }

                onResumeStub();
                RefundManager.clearRefundLog(getBookId2());
                if (mMenuBar != null && mMenuBar.isShown()) {
                    // The assets status is not updated when the book's fee unit is 20.
                    if(20 != book.getBookItem().mFeeUnit) {
                        mMenuBar.setAssetsStatus(2);
                    }
                    mMenuBar.setAddBkVisible(false);
                }
            }
		    // Whatever the result, the pending load state is reset and isActive2 is turned back
		    // on.
		    isLoading = false;
		    highlightIndex = -1;
		    isActive2 = true;
		    break;
		case 8451:
		    // Auto-scroll is stopped before the fee records are refreshed or the fee BID is
		    // reported.
		    layoutCore.onStopAutoScroll();
            if (Activity.RESULT_OK == resultCode)
            {
                refreshFeeRecords();
            }
            else
            {
                reportFeeBid();
            }
            // With a load pending, OK sends message 413 to continue it. Any other result drops the
            // load and closes the reader, except for a chapter-fee book opened from the network.
            if (isLoading)
            {
                if (Activity.RESULT_OK == resultCode)
                {
                    getHandler().sendEmptyMessage(413);
                }
                else
                {
                    isLoading = false;
                    highlightIndex = -1;
                    if(!isChapterFeeBook() || !isFromNetwork)
                    {
                        finish();
                    }
                }                
                return;
            }
		    break;
        case 8465:
        case 8466:
            if (Activity.RESULT_OK == resultCode && null != intent)
            {
                boolean isNochange = intent.getBooleanExtra("publisherNoChange", false);
                String content = intent.getStringExtra("publisherContent");
                if (!isNochange)
                {
                    String cid = intent.getStringExtra("publisherId");
                    boolean isOpen = intent.getBooleanExtra("isPublicNote", false);
                    // On an unknown device a note is always saved as private, whatever the editor
                    // chose.
                    if (NetworkInfoUtil.isUnknownDevice())
                    {
                        isOpen = false;
                    }
                    // 8466 saves the idea onto the current highlight; 8465 updates an existing
                    // note through chargeCallback.
                    if (requestCode == 8466)
                    {
                        saveHighLightIdea(content, isOpen);
                    }
                    else if (chargeCallback != null)
                    {
                        chargeCallback.updateNote(cid, content, isOpen, false);
                    }
                    APP.showToast(R.string.release_success);
                }
                else if (TextUtils.isEmpty(content) && mPresenter != null && bookHighLight != null && highLightId > 0)
                {
                    highLightId = -1;
                    mPresenter.syncHighlight(book, bookHighLight);
                }
            }
            else if (mPresenter != null && bookHighLight != null && highLightId > 0)
            {
                highLightId = -1;
                mPresenter.syncHighlight(book, bookHighLight);
            }
            // The highlight selection is closed for 8466 whatever the result.
            if (requestCode == 8466)
            {
                dismissHighLight(false);
            }
            break;
        case 8472:
        {
            // Result 8473 deletes the note at originPosition. chargeCallback takes priority over
            // the idea list, and the idea list over the note list. The view is refreshed even if
            // the position is missing (-1).
            if (resultCode == 8473 && null != intent)
            {
                IdeaItem item = (IdeaItem) intent.getSerializableExtra("detailData");
                int pos = intent.getIntExtra("originPosition", -1);
                if (pos >= 0 && item != null)
                {
                    if (chargeCallback != null)
                    {
                        chargeCallback.deleteNote(item, pos);
                    }
                    else
                    {
                        
                        if (ideaDetailListener != null)
                        {
                            ideaDetailListener.deleteAt(pos);
                        }
                        else if (noteDetailListener != null)
                        {
                            noteDetailListener.removeNoteAt(pos, item);
                        }
                    }
                }
                scheduleRefresh();
                break;
            }
            
            if (resultCode == 8480 && null != intent)
            {
                String position = intent.getStringExtra("noteJumpToBookPosition");
                // jumpBundle is stored even when no position comes back.
                jumpBundle = intent.getBundleExtra(Activity_BookBrowser_TXT.EXTRA_NOTE_INFO);
                
                // The open note windows are hidden before the jump so the new position is visible.
                if (!TextUtils.isEmpty(position))
                {
                    if (chargeCallback != null)
                    {
                        hideWindow(900000016);
                    }
                    
                    if (ideaDetailListener != null)
                    {
                        hideWindow(900000013);
                    }
                    if (noteDetailListener != null)
                    {
                        hideWindow(900000015);
                    }
                    layoutCore.onGotoPosition(position);
                }
                break;
            }
            else if (resultCode == 8481)
            {
                IdeaItem item = (IdeaItem) intent.getSerializableExtra("detailData");
                int pos = intent.getIntExtra("originPosition", -1);
                if (pos >= 0 && item != null)
                {
                    if (chargeCallback != null)
                    {
                        chargeCallback.updateNote(String.valueOf(item.id), item.remark, item.isOpen, true);
                    }
                    else if (ideaDetailListener != null)
                    {
                        ideaDetailListener.updateRemark(pos, item.remark, item.isOpen);
                    }
                }
                break;
            }
            break;
        }
            
        case 28672:
            if (Activity.RESULT_OK == resultCode)
            {
                refreshFeeRecords();
            }
            else
            {
                reportFeeBid();
            }
            break;
        default:
            break;
		}
        updateSystemBar();
    }

    /**
     * Returns true only when a load was pending. The caller then skips its own cleanup.
     */
    final boolean handleFeeReturn()
    {
        layoutCore.onStopAutoScroll();
        // Message 627 is sent at most once per pending fee return, and only while isActive2 is
        // set.
        if (pendingFeeReturn && isActive2)
        {
            getHandler().sendEmptyMessage(627);
            pendingFeeReturn = false;
        }
        
        mTtsController.setFeeState(BID.FeeType.fee, true);
        
        if (mControl.isShowing(900000004))
        {
            mControl.dissmiss(900000004);
        }
        
        if (isLoading)
        {
            isLoading = false;
            highlightIndex = -1;
            
            // A chapter-fee book from the network keeps the reader open so another chapter can be
            // tried. Any other book closes it.
            if(!isChapterFeeBook() || !isFromNetwork)
            {
                finish();
            }
            
            return true;      
        }
        
        // With no load pending, a local book closes the reader.
        if(!isFromNetwork)
        {
            finish();
        }
        
        return false;
    }
    
    /**
     * True only for a new book that was being opened, when it should be removed again. Before the
     * fee is done, that means no DB record exists and no backup-DB open is running. After it, it
     * means the presenter's asset status is 0.
     */
    final boolean shouldReopenBook()
    {
        if (isBookLoadSkipped)
        {
            return false;
        }
        
        BookItem item = null;
		if (book != null && book.getBookItem() != null)
		{
			item = DBAdapter.getInstance().queryBookIDWithoutPath(book.getBookItem().mBookID, book.getBookItem().mFile);
		}
		
		// Read as (!isOpeningBook || book == null) ? false : isNewBook(), so a null book never
		// reaches isNewBook().
		boolean shouldExit = !isOpeningBook || book == null ? false : book.isNewBook();
		if (!shouldExit)
		{
		    return false;
		}
		
		if (!feeDone)
        {
            return item == null && !ConfigMgr.getInstance().mBakDBBookOpening;
        }
		
        if (mPresenter != null)
        {
            ChapterFeePresenter presenter = (ChapterFeePresenter) mPresenter;
            return presenter.mAssetStatus == 0;
        }
		
		return false;
	}
	
	@Override
	public void finish()
	{
		try
		{
		    if (mTtsController != null)
		    {
		        mTtsController.unregisterReceivers();
		    }
		    
			// If the book was never opened, only the TTS receivers are released and the reader is
			// left as is.
			if (layoutCore != null && !layoutCore.isBookOpened() && !isBookOpened)
			{
			    return;
			}

		    if (checkCacheDownload())
		    {
		        return;
		    }
			
            DownloadInfo2.getInstance().clearPendingId();
			
            BookItem recycleBookItem = null;
			// Same test as shouldReopenBook: only a new book that was still opening counts.
			boolean shouldExit = isOpeningBook && book != null ? book.isNewBook() : false;
			BookItem openBookItem = null;
			if (book != null) {
				openBookItem = book.getBookItem();
            }

			boolean feeCloseAsset = false;
			if (mPresenter != null)
			{
				ChapterFeePresenter presenter = (ChapterFeePresenter) mPresenter;
				feeCloseAsset = presenter.mAssetStatus == 0;
            }

			// A new book that was still opening, and either unpaid or with asset status 0, is
			// removed from the DB if it has a record. Without a record, the add-to-shelf dialog is
			// shown and exit is put off, unless a backup-DB open or the ready flag is set.
			if (!isBookLoadSkipped && shouldExit && (!feeDone || feeCloseAsset))
            {
				if (openBookItem != null)
				{
					recycleBookItem = DBAdapter.getInstance().queryBookIDWithoutPath(openBookItem.mBookID, openBookItem.mFile);
				}

                if (recycleBookItem != null)
				{
					DBAdapter.getInstance().deleteBook(recycleBookItem.mID);
				}
				else if (!ConfigMgr.getInstance().mBakDBBookOpening && !isBookReadyFlag)
				{
					showAddShelfDialog();
					return;
				}
			}
                
			// A refunded book has its statistics updated and is marked as chapter-loaded. This
			// gives the RESULT_OK exit in exitReader.
			if (RefundManager.isRefund(getBookId2()))
			{
				updateBookStatistics();
				mIsChapterLoaded = true;
			}
			
			exitReader();
		}
		catch (Exception e)
		{
			APP.clearBookStatus();
			ThemeLoader.getInstance().reset();
			getActivity().finish();
		}
	}
    
    /**
     * Shared exit sequence. Static order state, book status and the navigation URL are cleared
     * first so the next book starts fresh.
     */
    final void exitReader()
    {
        if (ChapterFeePresenter.mReadOrders != null)
        {
            ChapterFeePresenter.mReadOrders.clear();
        }
        APP.clearBookStatus();
        try
        {
            feeDone = false;
            isOpeningBook = false;
            
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            
            if (book != null)
            {
                book.setZoomOffset(0,0);
            }
            
            if (highLighter != null)
            {                    
                highLighter.recycle();
            }
            
            if (layoutCore != null)
            {
                // The layout is closed before any open still in progress is cancelled.
                layoutCore.close();
                layoutCore.cancelOpen();
            }
            
            // RESULT_OK with disableCloseAnim is set only if a chapter loaded and the open did not
            // fail. It is set on both the fragment and the activity.
            if (mIsChapterLoaded && !isBookOpenFailed)
            {
                Intent intent = new Intent();
                intent.putExtra("disableCloseAnim", true);
                setResult(Activity.RESULT_OK, intent);
                getActivity().setResult(Activity.RESULT_OK, intent);
                mIsChapterLoaded = false;
            }         
            if (book != null)
            {
                BookItem item = book.getBookItem();
                
                if (!BookFormatUtils.isSupportedType((long) item.mBookID))
                {
                    // Pending cloud sync is keyed by the local book id plus the device brand and
                    // model.
                    CloudSyncManager.getInstance().addPending(item.mID, DeviceInfor.mBrand + DeviceInfor.mModelNumber);
                }
                
                // The shelf is notified through message 1111115 carrying a BookMeta. Its fields
                // are filled from differently named BookItem fields and must stay paired exactly
                // this way.
                if (APP.mBookShelfHandler != null)
                {
                    BookMeta bookMeta = new BookMeta();
                    bookMeta.index = item.mResourceType;
                    bookMeta.path = item.mFile;
                    bookMeta.title = item.mCoverPath;
                    bookMeta.count = item.mType;
                    bookMeta.text = item.mName;
                    bookMeta.length = item.mBookID;
                    bookMeta.selected = DBAdapter.isFolderTypeBookShelf(item.mClass);
                    
                    Message message = Message.obtain();
                    message.what = 1111115;
                    message.obj = bookMeta;
                    APP.mBookShelfHandler.sendMessage(message);
                }
                
            }
            
                      
            if (mReadWidget != null)
            {
                mReadWidget.finish();
            }
        }
        catch (Exception e)
        {
            LOG.I("LOG", "===iReader Browser exitReader sava book===");
        }
        
        if (exitListener != null)
        {
        	exitListener.upload(true);
        }
        if (bookmarkManager != null)
        {
        	bookmarkManager.upload(true);
        }
        
        SerializedEpubHelper.removeDownloadTask(getBookId2());
        DrmTokenTask.clearLocks();
        
        ThemeLoader.getInstance().reset();
        // Message 920028 is removed before finishing so it cannot fire after the activity is gone.
        getHandler().removeMessages(920028);
        getActivity().finish();
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
    }
    
    private void showOpenFailure(int info)
    {
        showOpenFailWithMessage(info, null);
    }

    private void showOpenFailWithMessage(int info, String msg)
    {
        finishOpenFailure(info, msg, "");
    }

    /**
     * The result code is 0 if a chapter had already loaded, else 4. openBookOrderKeep is true only
     * when no book object exists.
     */
    private void finishOpenFailure(int info, String msg, String errorInfo)
    {
        int resultCode = mIsChapterLoaded ? 0 : 4;
        Intent intent = new Intent();
        intent.putExtra("OpenFailCode", info);
        intent.putExtra("OpenFailMessage", msg);
        intent.putExtra("openBookOrderKeep", book == null);
        setResult(resultCode, intent);
        getActivity().setResult(resultCode, intent);
        openFailInfo.code = info;
        openFailInfo.message = msg;
        isBookOpenFailed = true;

        // The tip is shown only when the file path does not parse as a supported type.
        if (!BookFormatUtils.parseSupportedType(bookFilePath)){
            showOpenFailTip(errorInfo);
        }
    }
        
    private void showOpenFailTip(String extraMsg) {
        String msg = null;
        // Code 0 means no failure, so nothing is shown. A message that came with the failure is
        // the default, and most cases below overwrite it.
        if (openFailInfo != null && openFailInfo.code != 0)
        {
            int errorCode = openFailInfo.code;
            if (!TextUtils.isEmpty(openFailInfo.message)) {
                msg = openFailInfo.message;
            }
            
            // Labelled block; each case leaves through break When, then the toast below shows msg
            // if it is not empty.
            When:
            {
                switch (errorCode)
                {
                case 1:
                case 9:
                    msg = getString(R.string.tip_openbook_fail);
                    // A chapter-fee book is reported only when no error recovery is in progress.
                    if (!isErrorRecovering && chapfee.ChapFeeChecker.isChapFeeBook(bookPath))
                    {
                        ArrayMap<String, String> itemData = new ArrayMap<String, String>();
                        itemData.put("book_id", getBookIdText());
                        itemData.put("bookPath", bookPath);
                        ZLError lastError;
                        String error_msg;
                        if (isChapterFeeBook())
                        {
                            lastError = layoutCore.getLastError();
                            itemData.put("serialized_epub_mark", String.valueOf(1));
                            // The chapter index is shifted by one for the log; an index of 0 is
                            // logged as "1".
                            int chapter = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
                            itemData.put("chapter_id", String.valueOf(chapter));
                        }
                        else
                        {
                            lastError = layoutCore.getOpenError();
                        }

                        if (lastError != null && lastError.code > 0)
                        {
                            // Code 408 only marks the book for re-download and logs nothing.
                            if (lastError.code == 408) // mark the book for re-download
                            {
                                APP.setReDownloadBookItem(book.getBookItem());
                            }
                            else
                            {
                                itemData.put("scene_reason_code", String.valueOf(lastError.code));
                                error_msg = lastError.toString();
                                if (isChapterFeeBook())
                                {
                                    String str = layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString();
                                    error_msg = "getLastError=" + error_msg + " ; getOpenError=" + str;
                                }
                                itemData.put("error_msg", (extraMsg == null ? "" : extraMsg) + error_msg);
                                // The scene reason is "6" for code 1 and "7" for code 9.
                                itemData.put("scene_reason", errorCode == 1 ? "6" : "7");
                                
                                itemData.put("isOpenBook", isFromNetwork ? "0" : "1");
                                // Network books are logged through the fee logger, and local books
                                // as an open-book stat.
                                if (isFromNetwork)
                                {
                                    chapfee.FeeLogger.getInstance().log(itemData);
                                }
                                else
                                {
                                    stat.StatLogger.log(logtype.LogType.OPEN_BOOK, itemData);
                                }
                            }
                        }
                    }
                    break When;

                case 2:
                case 3:
                    msg = getString(R.string.tip_openbook_fail);
                    break When;

                case 4:
                    msg = getString(R.string.tip_openbook_fail_nosupport);
                    break When;

                case 10:
                    msg = getString(R.string.network_general_error);
                    break When;

                case 20704:
                    // The expiry text is used only when the failure brought no message of its own.
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.tip_openbook_fail_drm_expired);
                    }
                    break When;

                case 20706:
                    // keep the message that came with the failure
                    break When;

                case 8:
                    msg = getString(R.string.tip_openbook_fail_drm_invalid);
                    break When;

                case 20707:
                    msg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                    break When;

                case 7:
                    msg = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                    break When;

                case 6:
                    msg = getString(R.string.tip_openbook_fail_drm_net_invalid);
                    break When;

                default:
                    if (isChapterFeeBook() && isFromNetwork)
                    {
                        msg = getString(R.string.chapter_accept_fail);
                    }
                    else
                    {
                        msg = getString(R.string.tip_openbook_fail);
                    }
                    break When;
                }

            }
            
            if (!TextUtils.isEmpty(msg))
            {
                APP.showToast(msg);
            }
        }
    }
}
