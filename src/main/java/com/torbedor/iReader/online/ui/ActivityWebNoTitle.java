/*
 * Shows a web page full screen with no title bar. After the parent web activity is created, it
 * turns off pull-to-refresh and hides the toolbar of the top WebFragment, then lays a back icon
 * over the top-left corner. The icon, the hardware back key and finish() all close the activity
 * with a fixed result code and a right-slide exit animation. When a launched activity returns
 * CODE_ONLINE_CLOSE_AC, the callback method and argument it sent back are run as JavaScript in the
 * top fragment's WebView.
 */
package com.torbedor.iReader.online.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbedor.iReader.app.CODE;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;

import app.recharge.WebActionHelper;

public class ActivityWebNoTitle extends ActivityWeb{
	private ImageView mBtnBack;
	
	public ActivityWebNoTitle(){
		super();
	}
	
	@SuppressLint("RtlHardcoded")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helpers below read the top fragment from the cover fragment manager, so they run
		// after the parent setup; if no WebFragment is on top they do nothing.
		super.onCreate(savedInstanceState);
		initMenuBarHeights();
		// FLAG_FORCE_NOT_FULLSCREEN takes precedence over FLAG_FULLSCREEN, so it is cleared first
		// or the status bar would stay visible.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		updateScreenPortrait();
		
		mBtnBack = new ImageView(this);
		FrameLayout.LayoutParams lpBack = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
		lpBack.gravity = Gravity.LEFT | Gravity.TOP;
		mBtnBack.setImageResource(R.drawable.game_center__html_game_view__back_icon);
		// addContentView lays the icon over the existing content instead of replacing it; its
		// click listener is attached later, in onAttachedToWindow.
		addContentView(mBtnBack, lpBack);
	}
	
	@Override
	protected boolean isEnableGuesture() {
		return false;
	}
	public void initMenuBarHeights(){
		// Only disables pull-to-refresh on the top WebFragment's refresh view; with any other top
		// fragment, or none, it does nothing.
		if(getCoverFragmentManager().getTopFragment()!=null && getCoverFragmentManager().getTopFragment() instanceof WebFragment){
		((WebFragment)getCoverFragmentManager().getTopFragment()).getRefreshWebView().disableRefresh();
		}
	}
	
	public void updateScreenPortrait(){
		if(getCoverFragmentManager().getTopFragment()!=null && getCoverFragmentManager().getTopFragment() instanceof WebFragment){
		Toolbar tool=((WebFragment)getCoverFragmentManager().getTopFragment()).getToolbar();
		if(tool!=null){
			if(tool.getVisibility()==View.VISIBLE)
				tool.setVisibility(View.GONE);
			}
		}
	}
	
	
	
	/**
	 * Returns null when the top fragment is missing or is not a WebFragment, so callers must
	 * check.
	 */
	public WebView getFragmentWebView(){
		if(getCoverFragmentManager().getTopFragment()!=null && getCoverFragmentManager().getTopFragment() instanceof WebFragment)
			return ((WebFragment)getCoverFragmentManager().getTopFragment()).getWebView();
		   return null;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {
		// The back key closes the activity at once instead of stepping back through the WebView
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode,  event);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this result code triggers a callback; the JS call is skipped when no method name
		// came back or no WebView is on top, and the parent handler runs in every case.
		if (resultCode == CODE.CODE_ONLINE_CLOSE_AC){
			String callBackJS = data.getStringExtra("CallBackMethod");
			String callBackJSValue = data.getStringExtra("CallBackExtra");
			if(!TextUtils.isEmpty(callBackJS)){
				WebView mWebView=getFragmentWebView();
				if(mWebView!=null)
					WebActionHelper.callJs(mWebView, callBackJS, callBackJSValue);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void finish() {
		// Every close path ends here; the result is set before super.finish() so the caller
		// receives it, and the transition call after finish replaces the default exit animation.
		setResult(24576);
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}
	
	
	
}
