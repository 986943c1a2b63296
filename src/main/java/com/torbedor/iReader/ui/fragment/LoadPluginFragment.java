/*
 * Shows a loading layout while the presenter loads a plugin from the "url" argument. The presenter
 * calls showError with the url on failure, which swaps in an error layout that retries the same
 * url when tapped.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoadPluginPresenter;

public class LoadPluginFragment extends BaseFragment<LoadPluginPresenter> {

    View errorLayout;

    View loadingLayout;

    private TextView descView;

    public static LoadPluginFragment newInstance(String pluginUrl) {
        Bundle bundle = new Bundle();
        // The url is stored under the "url" key and then goes through the Bundle overload.
        bundle.putString("url", pluginUrl);
        return newInstance(bundle);
    }

    public static LoadPluginFragment newInstance(Bundle bundle) {
        LoadPluginFragment fragment = new LoadPluginFragment();
        Bundle args = new Bundle();
        // putAll copies the mappings into a fresh Bundle, so later additions to the caller's
        // bundle do not reach the fragment's arguments.
        args.putAll(bundle);
        fragment.setArguments(args);
        return fragment;
    }

    public LoadPluginFragment() {
        setPresenter(new LoadPluginPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied at
        // inflation.
        View view = inflater.inflate(R.layout.pluginfragment_layout, null);
        loadingLayout = view.findViewById(R.id.loading_layout);
        errorLayout = view.findViewById(R.id.error_layout);
        descView = view.findViewById(R.id.common_default_desc);
        descView.setText(R.string.common_error_page_net);
        return view;
    }


    /**
     * Each call replaces the click listener, so a retry always uses the url from the latest
     * failure.
     */
    public void showError(String url) {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(new RetryClickListener(this, url));
    }

}
