/*
 * Bridges account switches to the main tab: after a switch it posts an AccountRefreshRunnable to
 * the app's current handler if the presenter's view is attached at that moment; before a switch it
 * does nothing.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;

class AccountChangeListener implements IAccountChangeCallback
{
	final MainTabPresenter presenter;
	
	AccountChangeListener(MainTabPresenter presenter)
	{
		super();
		this.presenter = presenter;
	}

	@Override
	public boolean onBeforeAccountChange(String oldUserName, String newUserName) {
		// Both callbacks return false in every case.
		return false;
	}

	@Override
	public boolean onAfterAccountChange(String oldUserName, String newUserName) {
		// Checked here and again in AccountRefreshRunnable, because the view can detach between
		// posting and running.
		if (!presenter.isViewAttached())
			return false;
		
		APP.getCurrHandler().post(new AccountRefreshRunnable(this));
		
		return false;
	}
}
