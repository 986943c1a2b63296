/*
 * Drives the network diagnosis screen. It builds five tasks and runs them in order through one
 * DiagnoseChain: a local network check, pings to two hosts, then two HTTP fetches. Each task's
 * callback shares state with this presenter through package fields (itemOk, elapsedTime,
 * ah2Reachable, diagnoseChain and the task fields) and posts view updates to the app's handler.
 * When the chain finishes, diagnoseDone is set and a notifier is posted.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ScrollView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;

import diagnose.DiagnoseChain;
import diagnose.HttpTask;
import diagnose.LocalNetworkTask;
import diagnose.PingTask;

public class NetworkDiagnosePresenter extends
		FragmentPresenter<NetworkDiagnoseFragment> {

	public static final int RETRY_INTERVAL_MS = 1000;

	/**
	 * Starts true; cleared by either host's ping error callback.
	 */
	boolean ah2Reachable = true;
	/**
	 * Starts true; set by ItemDiagnoseCallback and read by host runnables to decide whether to
	 * show the DNS row.
	 */
	boolean itemOk = true;
	DiagnoseChain diagnoseChain;
	/**
	 * Time shown in the DNS row, taken from the local network result or its error.
	 */
	long elapsedTime = 0;

	PingTask ah2Task;
	PingTask bookTask;
	HttpTask ah2PageTask;
	HttpTask bookFileTask;
	private LocalNetworkTask itemTask;
	private boolean diagnoseDone;

	public NetworkDiagnosePresenter(NetworkDiagnoseFragment view) {
		super(view);
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public boolean isDiagnoseDone() {
		return this.diagnoseDone;
	}

	/**
	 * Every call builds fresh tasks and callbacks, but an existing chain is reused; tasks are
	 * added in the order listed.
	 */
	public void startDiagnose() {
		initItemTask();
		initAh2Task();
		initBookTask();
		initAh2PageTask();
		initBookFileTask();

		if (diagnoseChain == null) {
			diagnoseChain = new DiagnoseChain();
		}

		diagnoseChain.setOnFinishListener(new DiagnoseFinishListener()).add(
				this.itemTask).add(ah2Task).add(bookTask).add(ah2PageTask)
				.add(bookFileTask).start();
	}

	private void initItemTask() {
		this.itemTask = new LocalNetworkTask(new ItemDiagnoseCallback(this));
	}

	private void initAh2Task() {
		this.ah2Task = new PingTask(new Ah2DiagnoseCallback(this),
				"api.books.example");
	}

	private void initBookTask() {
		this.bookTask = new PingTask(new BookDiagnoseCallback(this),
				"cdn.books.example");
	}

	private void initAh2PageTask() {
		this.ah2PageTask = new HttpTask(
				new NetworkDiagnoseCallback(this),
				"http://api.books.example/app/network.html");
	}

	private void initBookFileTask() {
		this.bookFileTask = new HttpTask(
				new NetworkDiagnoseRetryCallback(this),
				"http://cdn.books.example/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt");
	}

	/**
	 * If starting the settings screen throws, the exception is only logged. The hosting activity
	 * is finished in both cases.
	 */
	public void jumpToNetSettings() {
		try {
			Intent i = new Intent(Settings.ACTION_SETTINGS);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getView().startActivity(i);
		} catch (Exception e) {
			LOG.e("jumpToNetSetting fail::", e);
		}
		getView().getActivity().finish();
	}

	public void runDiagnoseInto(ScrollView view) {
		new DiagnoseSaveTask(this, view).start();
	}

	/**
	 * The null checks cover a view destroyed before startDiagnose ran; only the ping and HTTP
	 * tasks are cancelled here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (ah2Task != null) {
			ah2Task.cancel();
		}
		if (bookTask != null) {
			bookTask.cancel();
		}
		if (ah2PageTask != null) {
			ah2PageTask.cancel();
		}
		if (bookFileTask != null) {
			bookFileTask.cancel();
		}
	}

	/**
	 * Called by the chain on completion; it sets diagnoseDone directly and leaves view work to
	 * NetworkDiagnoseNotifier on the handler.
	 */
	class DiagnoseFinishListener implements
			DiagnoseChain.OnFinishListener {

		final NetworkDiagnosePresenter presenter = NetworkDiagnosePresenter.this;

		@Override
		public void onFinish() {
			diagnoseDone = true;
			APP.getCurrHandler().post(
					new NetworkDiagnoseNotifier(this));
		}

	}
}
