/*
 * Shows and edits DG environment settings held by a DgConfigPresenter: bindData copies presenter
 * and DgConfig values into labels and radio buttons, onCheckedChanged writes each radio choice
 * back into presenter fields, and onClick either saves the typed fields or clears the settings,
 * then calls finish and APP.onAppExit. The presenter is created in the constructor, so its fields
 * are ready when onViewCreated runs initView and then bindData. Because initView registers the
 * group listeners first, the setChecked calls in bindData also run onCheckedChanged, which
 * rewrites presenter fields and sets panel visibility. The extra panels stay hidden until the
 * more-config tip is tapped.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DgConfig;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.DgConfigPresenter;

public class DgConfigFragment extends BaseFragment<DgConfigPresenter> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioButton huiduRadio;
    private RadioButton simulateRadio;
    private RadioButton formalRadio;
    private TextView urlTypeView;

    private RadioButton httpsRadio;
    private RadioButton httpRadio;
    private TextView phpBaseView;
    private TextView infoView;

    private View simulateLayout;
    private EditText simulateEdit;
    private View channelLayout;
    private EditText channelEdit;
    private View innerVersionLayout;
    private EditText innerVersionEdit;
    private View customHostLayout;
    private EditText customHostEdit;

    /**
     * Its visibility doubles as the expanded flag: GONE means the extra panels have been opened,
     * which onCheckedChanged reads to decide whether to show customHostLayout.
     */
    private View moreConfigTip;
    private View resetView;
    private View commitView;

    private View topicLayout;
    private RadioButton topicDebugRadio;
    private RadioButton topicFormalRadio;

    private View shareLayout;
    private RadioButton shareDebugRadio;
    private RadioButton shareFormalRadio;

    private View beventLayout;
    private RadioButton beventRealtimeRadio;
    private RadioButton beventFormalRadio;


    public DgConfigFragment() {
        // The presenter must exist before onViewCreated, since bindData reads its fields straight
        // away.
        setPresenter(new DgConfigPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent means the root's layout attributes from the XML are not applied
        // against container.
        return inflater.inflate(R.layout.activity_dgconfig, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: bindData touches the views it finds, and the listeners it
        // registers are what turn bindData's setChecked calls into presenter and visibility
        // updates.
        initView();
        bindData();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("DG环境配置");
    }

    private void initView() {
        urlTypeView = (TextView) findViewById(R.id.current_urltype);
        phpBaseView = (TextView) findViewById(R.id.current_php_base);
        // setFlags replaces the paint's whole flag set with DITHER_FLAG alone rather than adding
        // it to the existing flags.
        phpBaseView.getPaint().setFlags(Paint.DITHER_FLAG);
        infoView = (TextView) findViewById(R.id.current_info);


        moreConfigTip = findViewById(R.id.more_config_tip);
        resetView = findViewById(R.id.reset_commit);
        commitView = findViewById(R.id.dg_commit);
        commitView.setOnClickListener(this);
        moreConfigTip.setOnClickListener(this);
        resetView.setOnClickListener(this);

        RadioGroup switchGroup = (RadioGroup) findViewById(R.id.switch_group);
        huiduRadio = (RadioButton) findViewById(R.id.switch_huidu);
        simulateRadio = (RadioButton) findViewById(R.id.switch_simulate);
        formalRadio = (RadioButton) findViewById(R.id.switch_formal);
        // All four radio groups share this one listener; onCheckedChanged tells them apart by the
        // checked button's id alone.
        switchGroup.setOnCheckedChangeListener(this);

        RadioGroup httpGroup = (RadioGroup) findViewById(R.id.switch_http_protocol);
        httpsRadio = (RadioButton) findViewById(R.id.switch_https);
        httpRadio = (RadioButton) findViewById(R.id.switch_http);
        httpGroup.setOnCheckedChangeListener(this);

        simulateLayout = findViewById(R.id.simulate_confiture_layout);
        simulateEdit = (EditText) findViewById(R.id.simulate_configure_edit);

        channelLayout = findViewById(R.id.channel_confiture);
        channelEdit = (EditText) findViewById(R.id.channnel_configure_edit);

        innerVersionLayout = findViewById(R.id.inner_version_config);
        innerVersionEdit = (EditText) findViewById(R.id.inner_version_edit);

        customHostLayout = findViewById(R.id.custom_host);
        customHostEdit = (EditText) findViewById(R.id.custom_host_edit);

        topicLayout = findViewById(R.id.check_topic_layout);
        topicDebugRadio = (RadioButton) findViewById(R.id.check_topic_debug);
        topicFormalRadio = (RadioButton) findViewById(R.id.check_topic_fomal);
        ((RadioGroup) findViewById(R.id.check_topic_group)).setOnCheckedChangeListener(this);

        shareLayout = findViewById(R.id.check_share_layout);
        shareDebugRadio = (RadioButton) findViewById(R.id.check_share_debug);
        shareFormalRadio = (RadioButton) findViewById(R.id.check_share_fomal);
        ((RadioGroup) findViewById(R.id.check_share_group)).setOnCheckedChangeListener(this);

        beventLayout = findViewById(R.id.check_bevent_upload_layout);
        beventRealtimeRadio = (RadioButton) findViewById(R.id.check_bevent_upload_realtime);
        beventFormalRadio = (RadioButton) findViewById(R.id.check_bevent_upload_fomal);
        ((RadioGroup) findViewById(R.id.check_bevent_upload_group)).setOnCheckedChangeListener(this);

    }

    private void bindData() {
        // An empty or null base URL hides the label instead of showing blank text.
        if (TextUtils.isEmpty(mPresenter.urlBase)) {
            phpBaseView.setVisibility(View.GONE);
        } else {
            phpBaseView.setText(mPresenter.urlBase);//链接文字
        }


        infoView.setText("渠道：" + mPresenter.channel + "，内部版本号：" + mPresenter.version);
        // The label is looked up before the switch so case 2 can append the configure value; for
        // urlType 2 with configure 7 the text becomes the label plus "，通道号：7". An urlType outside
        // 1 to 3 checks no radio and shows the looked-up label unchanged.
        String urltype = mPresenter.labelMap.get(mPresenter.urlType);
        // 1: 灰度, 2: 仿真, 3: 正式
        switch (mPresenter.urlType) {
            case 1:
                huiduRadio.setChecked(true);
                break;
            case 3:
                formalRadio.setChecked(true);
                break;
            case 2:
                simulateRadio.setChecked(true);
                urltype += "，通道号：" + mPresenter.configure;
                break;
        }
        urlTypeView.setText(urltype);


        // A protocolType other than http or https leaves both protocol radios unchecked.
        switch (mPresenter.protocolType) {
            case "http":
                // http
                httpRadio.setChecked(true);
                break;
            case "https":
                // https
                httpsRadio.setChecked(true);
                break;
        }

        // The topic radios are set from DgConfig.urlType; only values 3 and 1 check a button, and
        // the resulting onCheckedChanged call copies that choice into mPresenter.topic.
        switch (DgConfig.urlType) {
            case 3:
                topicFormalRadio.setChecked(true);
                break;
            case 1:
                topicDebugRadio.setChecked(true);
                break;
        }

        // These two read DgConfig directly; the radio checked here fires onCheckedChanged, which
        // mirrors the value into the presenter's miniprogramRelease and realTimeEvent.
        if (DgConfig.miniprogramRelease) {
            shareFormalRadio.setChecked(true);
        } else {
            shareDebugRadio.setChecked(true);
        }

        if (DgConfig.realTimeEvents) {
            beventRealtimeRadio.setChecked(true);
        } else {
            beventFormalRadio.setChecked(true);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Radio button ids are distinct across groups, so one switch on checkedId serves every
        // group.
        switch (checkedId) {
            case R.id.switch_huidu:
                mPresenter.urlType = 1;
                simulateLayout.setVisibility(View.GONE);
                // Custom host is offered for huidu and simulate only once the extra panels were
                // opened, that is, when the tip has been hidden.
                if (moreConfigTip.getVisibility() == View.GONE) {
                    customHostLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.switch_simulate:
                mPresenter.urlType = 2;
                simulateLayout.setVisibility(View.VISIBLE);
                if (moreConfigTip.getVisibility() == View.GONE) {
                    customHostLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.switch_formal:
                mPresenter.urlType = 3;
                simulateLayout.setVisibility(View.GONE);
                // Choosing formal hides the custom host panel even when the extra panels are open.
                customHostLayout.setVisibility(View.GONE);
                break;
            case R.id.switch_http:
                mPresenter.protocolType = "http";
                break;
            case R.id.switch_https:
                mPresenter.protocolType = "https";
                break;
            case R.id.check_topic_debug:
                mPresenter.topic = 1;
                break;
            case R.id.check_topic_fomal:
                mPresenter.topic = 3;
                break;
            case R.id.check_share_debug:
                mPresenter.miniprogramRelease = false;
                break;
            case R.id.check_share_fomal:
                mPresenter.miniprogramRelease = true;
                break;
            case R.id.check_bevent_upload_realtime:
                mPresenter.realTimeEvent = true;
                break;
            case R.id.check_bevent_upload_fomal:
                mPresenter.realTimeEvent = false;
                break;
        }
    }


    @Override
    public void onClick(View v) {

        if (v == commitView) {
            // The edit texts are read even when their panels are hidden, so a hidden field still
            // passes whatever text it holds.
            mPresenter.saveSettings(simulateEdit.getText().toString(), channelEdit.getText().toString(),
                    innerVersionEdit.getText().toString(), customHostEdit.getText().toString());
            // Saving happens before finish and APP.onAppExit are called.
            finish();
            APP.onAppExit();
        } else if (v == resetView) {
            mPresenter.clearSettings();
            finish();
            APP.onAppExit();
        } else if (v == moreConfigTip) {
            // Expanding is one-way: the tip is hidden and every extra panel shown, with nothing
            // here to collapse them again.
            moreConfigTip.setVisibility(View.GONE);
            channelLayout.setVisibility(View.VISIBLE);
            innerVersionLayout.setVisibility(View.VISIBLE);
            customHostLayout.setVisibility(View.VISIBLE);
            topicLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            beventLayout.setVisibility(View.VISIBLE);
        }
    }
}
