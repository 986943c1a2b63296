/*
 * Runs on the app's current handler and refreshes the community tab through the listener's
 * presenter, but only while its view is still attached.
 */
package com.torbedor.iReader.ui.presenter;

class AccountRefreshRunnable implements Runnable
{
	final AccountChangeListener listener;
	
	AccountRefreshRunnable(AccountChangeListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public void run()
	{
		if (listener.presenter.isViewAttached())
			listener.presenter.getView().refreshCommunityTab();
	}
}
