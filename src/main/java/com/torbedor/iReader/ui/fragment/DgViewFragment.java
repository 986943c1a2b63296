/*
 * Lists loaded plugins as one text row each, each followed by a divider, and copies a row's text
 * to the clipboard on long press. Pixel sizes are computed in onCreate, contentLayout is found in
 * onViewCreated, and only then is the presenter asked to show the loaded plugins; addItem depends
 * on both being set.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.DgViewPresenter;

import com.torbedor.iReader.plugin.PluginMeta.PluginInfo;

public class DgViewFragment extends BaseFragment<DgViewPresenter> implements View.OnLongClickListener {

    private LinearLayout contentLayout;
    /**
     * Pixel sizes set once in onCreate; addItem reads them for row padding and divider height.
     */
    int paddingPx;
    int dividerHeightPx;

    public DgViewFragment() {
        setPresenter(new DgViewPresenter(this));
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("PluginInfo");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDimensions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dg_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = (LinearLayout) findViewById(R.id.dg_view_content_layout);
        // Called after contentLayout is assigned, since addItem adds rows to it.
        mPresenter.showLoadedPlugins();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initDimensions() {
        paddingPx = Util.dipToPixel(getActivity(), 5);
        dividerHeightPx = Util.dipToPixel(getActivity(), .5f);
    }

    public void addItem(PluginInfo pluginInfo) {
        TextView textView = new TextView(getActivity());
        textView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        textView.setText(pluginInfo.toString());
        textView.setOnLongClickListener(this);
        contentLayout.addView(textView);
        View dividerView = new View(getActivity());
        dividerView.setBackgroundResource(R.drawable.drawable_common_divide_line);
        // The divider spans the full width at dividerHeightPx tall, the half-dip value converted
        // to pixels.
        contentLayout.addView(dividerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeightPx));

    }

    @Override
    public boolean onLongClick(View v) {
        // The cast holds because this listener is only attached to the TextView rows built in
        // addItem.
        String copyedStr = ((TextView) v).getText().toString();

        Util.setClipTxt(copyedStr);

        Vibrator vibrator = (Vibrator) APP.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30L);
        APP.showToast("文本已复制到粘贴板");
        // Returning true consumes the long press so the event is not passed on.
        return true;
    }
}
