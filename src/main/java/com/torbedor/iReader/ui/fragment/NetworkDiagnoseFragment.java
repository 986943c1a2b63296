/*
 * Runs a network diagnosis screen. It keeps one inflated root view across view recreations,
 * switches between a no-network error panel and a diagnosis scroll view, and starts a timed check
 * whose stage outcomes arrive through the public show* methods. onCreateView records whether the
 * cached root is being reused. onViewCreated picks the panel and fills device info only on first
 * creation, and onActivityCreated starts checking only while the scroll view is visible and the
 * presenter reports the diagnosis as not done. showResult ends a run by revealing the screenshot
 * and call buttons and stopping the radar; onClick handles those buttons, the error panel's
 * settings button and a rapid-click counter on the OS line.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.DgConfig;
import com.torbedor.iReader.tools.NetUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.NetworkDiagnosePresenter;
import com.torbedor.iReader.ui.view.networkDiagnose.DiagnoseScrollView;
import com.torbedor.iReader.ui.view.networkDiagnose.ShaderRotateView;

public class NetworkDiagnoseFragment extends BaseFragment<NetworkDiagnosePresenter> implements View.OnClickListener {
    private View rootView;
    private ViewStub errorViewStub;
    private DiagnoseScrollView scrollView;
    private View errorView;

    private TextView netTypeText;
    private TextView checkingText1;
    private TextView checkingText2;
    private TextView checkingText3;
    private TextView dnsResultText;
    private TextView linkResultText;
    private TextView cdnResultText;
    private TextView resultText;

    private TextView phoneBrandText;
    private TextView phoneOsText;
    private TextView usernameText;
    private TextView screenshotView;
    private TextView customerText;
    private TextView linkErrorText;
    private TextView cdnErrorText;
    private ShaderRotateView radarView;

    /**
     * Time in ms of the last accepted screenshot click. It starts at 0, so the first click is
     * always accepted.
     */
    private long lastScreenshotTime;

    /**
     * Built from the activity's simple name, so log lines from this fragment carry the activity's
     * name.
     */
    public static final String TAG = NetworkDiagnoseActivity.class.getSimpleName();

    /**
     * fragment第一次创建时为true，复用缓存的根布局时为false
     */
    private boolean isFirstCreate = true;
    /**
     * Rapid-click counter for the phone OS line; together with lastClickTime it decides when the
     * debug flag in onClick is set.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    /**
     * Builds the fragment and gives it a presenter that holds a reference back to it. A fragment
     * made only through the no-arg constructor gets no presenter here, which the mPresenter null
     * check in onActivityCreated allows for.
     */
    public static NetworkDiagnoseFragment createInstance() {
        NetworkDiagnoseFragment fragment = new NetworkDiagnoseFragment();
        NetworkDiagnosePresenter presenter = new NetworkDiagnosePresenter(fragment);
        fragment.setPresenter(presenter);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field, so a second onCreateView on the same instance returns the
        // same views instead of inflating again. In that case isFirstCreate turns false, and the
        // later lifecycle methods skip re-initialising.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_networkdiagose, container, false);
            scrollView = rootView.findViewById(R.id.diagnose_sv_network);
            errorViewStub = rootView.findViewById(R.id.diagnose_viewstub_net_error);
            resultText = rootView.findViewById(R.id.diagnose_tv_result);
            netTypeText = rootView.findViewById(R.id.diagnose_tv_net_type);
            checkingText1 = rootView.findViewById(R.id.dignose_tv_checking_1);
            checkingText2 = rootView.findViewById(R.id.dignose_tv_checking_2);
            checkingText3 = rootView.findViewById(R.id.dignose_tv_checking_3);
            dnsResultText = rootView.findViewById(R.id.diagnose_tv_dns_result);
            linkResultText = rootView.findViewById(R.id.diagnose_tv_link_result);
            cdnResultText = rootView.findViewById(R.id.diagnose_tv_cdn_result);
            phoneBrandText = rootView.findViewById(R.id.diagnose_tv_phone_brand);
            phoneOsText = rootView.findViewById(R.id.diagnose_tv_phone_os);
            usernameText = rootView.findViewById(R.id.diagnose_tv_username);
            screenshotView = rootView.findViewById(R.id.diagnose_tv_screenshot);
            customerText = rootView.findViewById(R.id.diagnose_tv_customer);
            linkErrorText = rootView.findViewById(R.id.dignose_tv_checking_link_error);
            cdnErrorText = rootView.findViewById(R.id.dignose_tv_checking_cdn_error);
            radarView = rootView.findViewById(R.id.diagnose_radar);
            // These listeners are set once, together with the views they belong to, because the
            // cached views keep them on reuse.
            screenshotView.setOnClickListener(this);
            customerText.setOnClickListener(this);
        } else {
            isFirstCreate = false;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A net type of -1 hides the diagnosis panel and shows the error panel instead.
        if (Device.getCurrentNetType() == -1) {
            scrollView.setVisibility(View.GONE);
            // ViewStub.inflate works only once, so the inflated error view is kept in a field and
            // shown again on later passes.
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                errorView.findViewById(R.id.bt_net_error).setOnClickListener(this);
            } else {
                try {
                    errorView = errorViewStub.inflate();
                    errorView.findViewById(R.id.bt_net_error).setOnClickListener(this);
                } catch (Exception e) {
                    // Setting a ViewStub visible also inflates it, so this is a second route to
                    // showing the error layout; the exception itself is only logged.
                    errorViewStub.setVisibility(View.VISIBLE);
                    Log.e(TAG, "[ErrorViewStub.inflate()]:: ", e);
                }
            }
        } else {
            // Panel reset, radar binding and device info run only for a freshly inflated root; a
            // reused root keeps the state its views already show.
            if (isFirstCreate) {
                if (errorViewStub != null) {
                    errorViewStub.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                scrollView.setVisibility(View.VISIBLE);
                linkErrorText.setVisibility(View.GONE);
                cdnErrorText.setVisibility(View.GONE);
                scrollView.bindRadarView(radarView);
                showDeviceInfo();
            }
        }
        // Unlike the other listeners, this one is set on every view creation.
        phoneOsText.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstCreate) {
            // A check starts only when all four conditions hold. The two action buttons stay
            // invisible until showResult makes them visible again; otherwise they are shown at
            // once.
            if (mPresenter != null && scrollView != null && !mPresenter.isDiagnoseDone() && scrollView.getVisibility() == View.VISIBLE) {
                screenshotView.setVisibility(View.INVISIBLE);
                customerText.setVisibility(View.INVISIBLE);
                startChecking();
            } else {
                if (screenshotView != null) {
                    screenshotView.setVisibility(View.VISIBLE);
                    customerText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Resets each stage line to the checking text and each result line to the placeholder tip. It
     * then starts the radar and posts a NetworkDiagnoseTask to the app handler, which runs it
     * after 1000 ms.
     */
    private void startChecking() {
        checkingText1.setText(APP.getString(R.string.diagnose_checking));
        checkingText1.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        checkingText2.setText(APP.getString(R.string.diagnose_checking));
        checkingText2.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        checkingText3.setText(APP.getString(R.string.diagnose_checking));
        checkingText3.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        dnsResultText.setText(APP.getString(R.string.diagnose_result_tip));
        dnsResultText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        linkResultText.setText(APP.getString(R.string.diagnose_result_tip));
        linkResultText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        cdnResultText.setText(APP.getString(R.string.diagnose_result_tip));
        cdnResultText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));

        resultText.setText(APP.getString(R.string.diagnose_result_tip));
        // The overall line uses the secondary colour, the same colour showResult uses on success,
        // while the stage and result lines use the tertiary colour.
        resultText.setTextColor(getResources().getColor(R.color.color_common_text_secondary));

        radarView.startRotate();

        APP.getCurrHandler().postDelayed(new NetworkDiagnoseTask(this), 1000);
    }

    @SuppressLint("SetTextI18n")
    private void showDeviceInfo() {
        // An empty net type string falls back to the unknown-net-type text; an empty user name
        // further down falls back to the default user name text.
        String netType = NetUtils.getNetType(APP.getAppContext());
        if (TextUtils.isEmpty(netType)) {
            netTypeText.setText(APP.getString(R.string.diagnose_unknown_net_type));
        } else {
            netTypeText.setText(APP.getString(R.string.diagnose_net_type_prefix) + netType);
        }

        phoneBrandText.setText(APP.getString(R.string.diagnose_phone_brand) + DeviceInfor.mModelNumber);

        phoneOsText.setText(APP.getString(R.string.diagnose_phone_os) + Build.VERSION.RELEASE);

        String userName = Account.getInstance().getUserName();
        usernameText.setText(APP.getString(R.string.diagnose_username_tip) + (TextUtils.isEmpty(userName) ? APP.getString(R.string.diagnose_default_username) : userName));
    }

    public void showDnsIp(long diagnoseTime, String ip) {
        checkingText1.setText(APP.getString(R.string.diagnose_ip_tip) + "（" + ip + "）");
        // Each displayed duration is diagnoseTime plus 333, followed by "/ms " and a status word.
        // For example, diagnoseTime 120 shows "453/ms " and the normal text, in colorOther4;
        // abnormal results use the accent colour instead.
        dnsResultText.setText((333 + diagnoseTime) + "/ms " + APP.getString(R.string.diagnose_normal));

        checkingText1.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        dnsResultText.setTextColor(getResources().getColor(R.color.colorOther4));

    }

    /**
     * The shown time comes from mPresenter.getElapsedTime(), so this call needs a presenter to be
     * set.
     */
    public void showDnsAbnormal(long diagnoseTime) {
        checkingText1.setText(APP.getString(R.string.diagnose_dns_abnormal_tip));
        checkingText1.setTextColor(getResources().getColor(R.color.color_common_text_accent));

        dnsResultText.setText((333 + mPresenter.getElapsedTime()) + "/ms " + APP.getString(R.string.diagnose_abnormal));
        dnsResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
    }

    /**
     * On failure, one call marks both the link stage line and the link result line as abnormal. On
     * success only the IP is shown, and the result line waits for showLinkResult.
     */
    public void showLinkIp(long diagnoseTime, String ip, boolean isSuccess) {
        if (isSuccess) {
            checkingText2.setText(APP.getString(R.string.diagnose_ip_tip) + "（" + ip + "）");
            checkingText2.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        } else {
            checkingText2.setText(APP.getString(R.string.diagnose_link_abnormal));
            checkingText2.setTextColor(getResources().getColor(R.color.color_common_text_accent));

            linkResultText.setText((333 + diagnoseTime) + "/ms " + APP.getString(R.string.diagnose_abnormal));
            linkResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
        }
    }

    /**
     * isSystemError matters only on failure: it shows the extra CDN error line, and otherwise that
     * line is hidden. On success the error line is left as it was.
     */
    public void showCdnResult(long diagnoseTime, boolean isSystemError, boolean isSuccess) {
        if (isSuccess) {
            cdnResultText.setText((333 + diagnoseTime) + "/ms " + APP.getString(R.string.diagnose_normal));
            cdnResultText.setTextColor(getResources().getColor(R.color.colorOther4));
        } else {
            cdnResultText.setText((333 + diagnoseTime) + "/ms " + APP.getString(R.string.diagnose_abnormal));
            cdnResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
            if (isSystemError) {
                cdnErrorText.setVisibility(View.VISIBLE);
                cdnErrorText.setText(APP.getString(R.string.diagnose_cdn_abnormal));
            } else {
                cdnErrorText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same scheme as showCdnResult, applied to the link result line and the link error line.
     */
    public void showLinkResult(long diagnoseTime, boolean isSystemError, boolean isSuccess) {
        if (isSuccess) {
            linkResultText.setText((333 + diagnoseTime) + "/ms " + APP.getString(R.string.diagnose_normal));
            linkResultText.setTextColor(getResources().getColor(R.color.colorOther4));
        } else {
            linkResultText.setText((333 + diagnoseTime) + "/ms " + APP.getString(R.string.diagnose_abnormal));
            linkResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
            if (isSystemError) {
                linkErrorText.setVisibility(View.VISIBLE);
                linkErrorText.setText(APP.getString(R.string.diagnose_link_abnormal));
            } else {
                linkErrorText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Third-stage counterpart of showLinkIp: failure writes both the CDN stage line and the CDN
     * result line at once.
     */
    public void showCdnIp(long diagnoseTime, String ip, boolean isSuccess) {
        if (isSuccess) {
            checkingText3.setText(APP.getString(R.string.diagnose_ip_tip) + "（" + ip + "）");
            checkingText3.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        } else {
            checkingText3.setText(APP.getString(R.string.diagnose_cdn_abnormal));
            checkingText3.setTextColor(getResources().getColor(R.color.color_common_text_accent));

            cdnResultText.setText((333 + diagnoseTime) + "/ms " + APP.getString(R.string.diagnose_abnormal));
            cdnResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
        }
    }

    /**
     * Ends a run: colours and fills the overall line, makes the screenshot and call buttons
     * visible again, and stops the radar with the outcome.
     */
    public void showResult(boolean isSuccess) {
        if (isSuccess) {
            resultText.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
            resultText.setText(APP.getString(R.string.diagnose_result_normal));
        } else {
            resultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
            resultText.setText(APP.getString(R.string.diagnose_result_abnormal));
        }
        screenshotView.setVisibility(View.VISIBLE);
        customerText.setVisibility(View.VISIBLE);
        radarView.stopRotate(isSuccess);
    }

    @Override
    public void onDestroy() {
        // The radar exists only if onCreateView has run, hence the null check before release.
        if (radarView != null) {
            radarView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_net_error:
                mPresenter.jumpToNetSettings();
                break;
            case R.id.diagnose_tv_screenshot:
                // At most one click is accepted per 3000 ms, and the stored time moves only on an
                // accepted click. With an accepted click at t=8000, a click at t=10000 is dropped
                // and one at t=11001 is accepted.
                if (System.currentTimeMillis() - lastScreenshotTime > 3000) {
                    lastScreenshotTime = System.currentTimeMillis();
                    mPresenter.runDiagnoseInto(scrollView);
                }
                break;
            case R.id.diagnose_tv_customer:
                // Opens the dialer with the support number from resources. Any exception, for
                // example no app handling ACTION_DIAL, shows the telphone_null toast instead.
                try {
                    Intent callIntent = new Intent();
                    callIntent.setAction(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + APP.getString(R.string.about_telphone));
                    callIntent.setData(data);
                    startActivity(callIntent);
                    if (getActivity() != null) {
                        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                } catch (Exception e) {
                    APP.showToast(R.string.telphone_null);
                }
                break;
            case R.id.diagnose_tv_phone_os:
                // 连续快速点击超过50次后打开开关，间隔超过1秒则重新计数
                if (lastClickTime != 0 && Math.abs(System.currentTimeMillis() - lastClickTime) > 1000) {
                    clickCount = 0;
                } else {
                    clickCount++;
                }
                lastClickTime = System.currentTimeMillis();
                // Trace: the very first click raises the count to 1 because lastClickTime is 0,
                // and each click within 1000 ms of the previous one adds one. The 51st rapid click
                // therefore sets the flag, and every further rapid click sets it and shows the
                // toast again. A click after a longer pause resets the count to 0 without counting
                // itself.
                if (clickCount > 50) {
                    DgConfig.unusedFlag = true;
                    APP.showToast("ok");
                }
                break;
            default:
                break;
        }
    }
}
