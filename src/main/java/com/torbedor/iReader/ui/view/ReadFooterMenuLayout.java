/*
 * Assembles the reader's bottom menu from a single inflated layout: a progress layer, a settings
 * layer, a tab row and a back-home area. The chapter, note and setting tabs share one click
 * listener, which receives this layout and can tell the tabs apart by their tags. The setters
 * mostly pass listeners and the config changer down to the progress and settings child layouts, or
 * store the native core and window menu for later use.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.ui.extension.view.listener.ConfigChangeListener;
import com.torbedor.iReader.ui.extension.view.listener.OptionActionListener;
import com.torbedor.iReader.ui.extension.view.listener.ViewClickListener;
import com.torbedor.iReader.ui.window.IWindowMenu;

public class ReadFooterMenuLayout extends LinearLayout {

	private static final int DURATION = 300;

	private TextView chapTab;
	private TextView noteTab;
	TextView settingTab;
	private ViewGroup backHomeLayout;
	private LinearLayout tabLayout;
	private ReadFooterProgressLayout progressLayout;
	LinearLayout progressLayer;
	ReadFooterSettingInkLayout settingLayout;
	/**
	 * Built by a field initializer, so it exists before initView attaches it to the tabs.
	 */
	private OnClickListener tabClickListener = new FooterMenuClickListener(this);
	private core nativeCore;
	private ConfigChangeListener menuListener;
	private ViewClickListener progressListener;
	IWindowMenu windowMenu;

	public ReadFooterMenuLayout(Context context) {
		this(context, null);
	}

	public ReadFooterMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.read_footer_menu_layout,
				this);
		progressLayer = (LinearLayout) (findViewById(R.id.layer_progress));
		progressLayout = (ReadFooterProgressLayout) findViewById(R.id.read_progress_layout);
		tabLayout = (LinearLayout) (findViewById(R.id.footer_tab_layout));
		chapTab = (TextView) (findViewById(R.id.tv_chap));
		noteTab = (TextView) (findViewById(R.id.tv_note));
		settingTab = (TextView) (findViewById(R.id.tv_setting));
		backHomeLayout = (ViewGroup) findViewById(R.id.control_layout_backhome);

		// progress layer
		progressLayout.setProgressListener(progressListener);
		settingLayout = (ReadFooterSettingInkLayout) findViewById(R.id.layer_setting);
		// The tags are boxed Byte values, so code reading them must compare against byte values.
		// settingTab gets no tag, so its getTag returns null.
		chapTab.setTag((byte) 20);
		chapTab.setOnClickListener(tabClickListener);
		noteTab.setTag((byte) 23);
		noteTab.setOnClickListener(tabClickListener);
		settingTab.setOnClickListener(tabClickListener);

		// Hands the back-home container, plus its icon and label views, to EinkUtil for wiring.
		EinkUtil.assignBackHomeFunction(backHomeLayout,
				(ImageView) backHomeLayout.findViewById(R.id.control_back_home_icon),
				(TextView) backHomeLayout.findViewById(R.id.control_back_home_desc));
	}

	public void setConfigChanger(ConfigChanger changer) {
		// Relies on settingLayout having been found in the inflated layout during construction.
		settingLayout.setConfigChanger(changer);
	}

	public ReadFooterSettingInkLayout getSettingLayout() {
		return settingLayout;
	}

	public void setCore(core nativeCore) {
		this.nativeCore = nativeCore;
	}

	/*
	* 进度拖动回调，
	* */
	public void setProgressListener(ViewClickListener progressListener) {
		this.progressListener = progressListener;
		// The field is stored as well, so the value forwarded to the child and the value held here
		// stay the same.
		if (progressLayout != null) {
			progressLayout.setProgressListener(progressListener);
		}
	}

	public void setSettingInkListener(OptionActionListener listener) {
		if (settingLayout != null) {
			settingLayout.setListener(listener);
		}
	}

	public ReadFooterProgressLayout getProgressLayout() {
		return this.progressLayout;
	}

	public void setWindowMenu(IWindowMenu windowMenu) {
		this.windowMenu = windowMenu;
	}
}
