/*
 * Full-screen screen that shows the text passed in the launching intent's "content" extra under a
 * fixed barcode title. The header's right area is hidden, the header's left area acts as back, and
 * a button starts another scan. onCreate first finds the views and fills them in
 * clearCurrentActivity, then attaches click listeners in initProgressDialog. That second step
 * depends on the fields the first one sets.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdplatform.barcode.widget.TitleTextView;

public class ResultActivity extends ActivityBase {
	private LinearLayout leftContainer;
	private LinearLayout rightContainer;
	private TitleTextView titleView;
	private Button scanButton;
	private TextView contentView;
	private String contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this and the
		// fullscreen flag come before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_result_act);
		// Must run before initProgressDialog, which uses the leftContainer and scanButton fields
		// assigned here.
		clearCurrentActivity();
		initProgressDialog();

	}

	private void clearCurrentActivity() {
		leftContainer = (LinearLayout) findViewById(R.id.public_top_left);
		rightContainer = (LinearLayout)findViewById(R.id.public_top_right);
		titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
		contentView = (TextView) this.findViewById(R.id.tv_qr_content);
		scanButton = (Button)this.findViewById(R.id.btnScan);
		Intent intent = getIntent();
		if (null != intent) {
			contentText = intent.getStringExtra("content");
		}

		// If there is no intent or no "content" extra, contentText is null and the TextView shows
		// empty text.
		contentView.setText(contentText);
		titleView.setText(APP
				.getString(R.string.barcode_title_text));
		rightContainer.setVisibility(View.INVISIBLE);
	}

	private void initProgressDialog() {
		leftContainer.setOnClickListener(new BackClickListener(this));
		// Both listeners get this activity so they can navigate from it.
		scanButton.setOnClickListener(new ScanClickListener(this));
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public Resources getResources() {
		return IreaderApplication.getInstance().getResources();
	}
}
