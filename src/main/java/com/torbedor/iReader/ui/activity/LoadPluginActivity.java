/*
 * Activity whose only job is to host LoadPluginFragment. It inflates a layout and places a
 * fragment built from the launching intent's extras into its viewroot container.
 */
package com.torbedor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;

/**
 * 资源加载的辅助Activity
 */
@SuppressLint("Registered")
public class LoadPluginActivity extends ActivityBase {
    public LoadPluginActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pluginactivity_layout);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The intent's extras go to the fragment unchanged. Because replace runs on every
        // onCreate, a fragment restored after recreation is swapped for a fresh one.
        fragmentTransaction.replace(R.id.viewroot, LoadPluginFragment.newInstance(getIntent().getExtras()));
        fragmentTransaction.commit();

    }
}
