/*
 * Shows the text-to-speech voices as a list of rows and tracks which one is chosen. onCreateView
 * inflates the layout once and looks up the row container. showVoiceList then rebuilds every row
 * from the given voices and stores the flagged current voice in the presenter. A row tap goes
 * through TtsVoiceClickListener, and selectVoice restyles the old and new rows by their position
 * in the container. Colours follow the reader's night-mode setting each time a row is built or
 * restyled.
 */
package com.torbedor.iReader.read.Tts;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.WindowReadTTS;

import java.util.List;

public class TTSVoiceSelectFragment extends BaseFragment<TtsVoicePresenter> {
	private ViewGroup rootView;
	private LinearLayout voiceContainer;

	/**
	 * The presenter is created here, before any view exists, so mPresenter is already set when
	 * showVoiceList or selectVoice runs.
	 */
	public TTSVoiceSelectFragment() {
		setPresenter(new TtsVoicePresenter(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// rootView is kept when the view is re-created: the layout is inflated and the container
		// looked up only the first time, and later calls return the same view.
		if (rootView == null) {
			rootView = (LinearLayout) inflater.inflate(
					R.layout.fragment_tts_voice, container, false);
			// Must come after the inflate, since it reads voiceContainer out of rootView;
			// showVoiceList and updateItemState both depend on that field.
			closeFragment();
		}

		return rootView;
	}
	
	@Override
	public void assembleToolbar() {
		mToolbar.setTitle(R.string.tts_read_voice_setting);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only night mode is applied here; in day mode the toolbar and background keep the
		// layout's own styling.
		if (isNightMode2()) {
			mToolbar.applyNightMode();
			rootView.setBackgroundColor(PluginRely.getColor(R.color.common_bg_night));
		}
	}
	
	@SuppressWarnings("ConstantConditions")
	private void closeFragment()
	{
		voiceContainer = (LinearLayout) rootView.findViewById(R.id.layer_voice);
	}
	
	/**
	 * 显示发音人列表
	 * */
	public void showVoiceList(List<WindowReadTTS.TTSVoice> voiceList)
	{
		// Old rows are removed before the empty check, so a null or empty list leaves the
		// container empty rather than showing the previous voices.
		voiceContainer.removeAllViews();
		if (voiceList == null || voiceList.size() == 0) {
			return;
		}
		
		for (WindowReadTTS.TTSVoice voiceItem : voiceList) {
			View item = createVoiceItem(voiceItem);
			voiceContainer.addView(item);
			// If several voices carry the flag, the last one in list order becomes the presenter's
			// selection.
			if (voiceItem.isCurSelect) {
				mPresenter.selectedVoice = voiceItem;
			}
		}
	}
	
	private View createVoiceItem(WindowReadTTS.TTSVoice voice)
	{
		LinearLayout itemLayer = new LinearLayout(getActivity());
		itemLayer.setOrientation(LinearLayout.VERTICAL);
		int DIMEN_1_6 = PluginRely.getDimen(R.dimen.dp_16);
		// The optional tip row sits above the voice row in the same vertical item; mode 0 picks
		// the local-voice text and any other mode the online text.
		if (voice.needShowTip) {
			int padding = PluginRely.getDimen(R.dimen.dp_10);
			TextView tipView = new TextView(getActivity());
			if (isNightMode2()) {
				tipView.setTextColor(PluginRely.getColor(R.color.common_text_hint_night));
				tipView.setBackgroundColor(PluginRely.getColor(R.color.nightReadHighLightBg));
			} else {
				tipView.setTextColor(PluginRely.getColor(R.color.common_text_hint));
				tipView.setBackgroundColor(PluginRely.getColor(R.color.common_region_bg));
			}
			tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_12));
			tipView.setPadding(DIMEN_1_6, padding, DIMEN_1_6, padding);
			tipView.setText(voice.mode == 0
					? R.string.tts_read_voice_local_tip
					: R.string.tts_read_voice_online_tip);
			ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			itemLayer.addView(tipView,lParams);
		}
		
		RelativeLayout boxLayer = new RelativeLayout(getContext());
		//  name
		TextView nameText = new TextView(getActivity());
		// updateItemState finds the name and check icon inside an item by these ids, so they must
		// stay on these views.
		nameText.setId(R.id.id_tts_voice_name);
		nameText.setPadding(DIMEN_1_6, DIMEN_1_6, DIMEN_1_6, DIMEN_1_6);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_14));
		nameText.setTextColor(getNameColor(voice.isCurSelect));
		nameText.setSingleLine();
		nameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		nameText.setIncludeFontPadding(false);
		nameText.setText(voice.name);
		RelativeLayout.LayoutParams strParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		strParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		strParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		boxLayer.addView(nameText, strParams);
		// item icon
		ImageView itemIcon = new ImageView(getActivity());
		itemIcon.setId(R.id.id_tts_voice_select);
		// Every row has the check icon, but only the selected voice shows it; a later selection
		// change just flips visibility and colour.
		itemIcon.setVisibility(voice.isCurSelect ? View.VISIBLE : View.GONE);
		int icon_width = PluginRely.getDimen(R.dimen.dp_24);
		if (isNightMode2()) {
			itemIcon.setColorFilter(PluginRely.getColor(R.color.common_accent_night));
		}
		RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(icon_width, icon_width);
		iParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		iParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		iParams.rightMargin = DIMEN_1_6;
		itemIcon.setImageResource(R.drawable.icon_selected);
		boxLayer.addView(itemIcon,iParams);
		itemLayer.addView(boxLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The click listener set next goes on the voice row only, so taps on the tip row do
		// nothing.
		itemLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// add listener
		boxLayer.setOnClickListener(new TtsVoiceClickListener(this, voice));
		
		return itemLayer;
	}
	
	final void selectVoice(WindowReadTTS.TTSVoice voice)
	{
		if (voice == null) {
			return;
		}
		// The old row is reset before the field is replaced. voice.index is used as the child
		// position in voiceContainer, so it must match the order in which showVoiceList added the
		// rows.
		updateItemState(mPresenter.selectedVoice.index, false);
		mPresenter.selectedVoice = voice;
		updateItemState(mPresenter.selectedVoice.index, true);
	}

	private void updateItemState(int idx, boolean isSelect)
	{
		// An index past the last child changes nothing; for example, index 5 with 3 rows returns
		// here.
		if (idx >= voiceContainer.getChildCount()) {
			return;
		}
		ViewGroup item = (ViewGroup) voiceContainer.getChildAt(idx);
		TextView nameView = item.findViewById(R.id.id_tts_voice_name);
		ImageView itemIcon = item.findViewById(R.id.id_tts_voice_select);
		nameView.setTextColor(getNameColor(isSelect));
		itemIcon.setVisibility(isSelect? View.VISIBLE : View.GONE);
	}

	private int getNameColor(boolean isSelected)
	{
		// Selected names take the accent colour and others the secondary text colour, each in its
		// day or night variant.
		if (isNightMode2()) {
			return isSelected ? PluginRely.getColor(R.color.common_accent_night) : PluginRely.getColor(R.color.common_text_secondary_night);
		}
		return isSelected ? PluginRely.getColor(R.color.common_accent) : PluginRely.getColor(R.color.common_text_secondary);
	}

	/**
	 * Read from the reading config on every call and never cached, so each rebuild or restyle uses
	 * the current setting.
	 */
	private boolean isNightMode2() {
		return ConfigMgr.getInstance().getReadConfig().isNightMode();
	}
}
