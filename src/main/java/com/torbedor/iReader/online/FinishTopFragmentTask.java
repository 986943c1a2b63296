/*
 * Runnable that sends MSG_CLOSETOP to one fragment of the cover manager and then closes the top
 * fragment with animation; a null manager does nothing.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

class FinishTopFragmentTask implements Runnable
{

	final JavascriptAction action;
	final CoverFragmentManager fragmentManager;

	FinishTopFragmentTask(JavascriptAction javascriptaction, CoverFragmentManager coverfragmentmanager)
	{
		action = javascriptaction;
		fragmentManager = coverfragmentmanager;
	}

	public void run()
	{
		if(fragmentManager != null)
		{
			// The message goes to getFragmentByLastIndex(1) before the top fragment is finished,
			// and is skipped when that fragment or its handler is null.
			if(fragmentManager.getFragmentByLastIndex(1) != null && fragmentManager.getFragmentByLastIndex(1).getHandler() != null)
            {
                fragmentManager.getFragmentByLastIndex(1).getHandler().sendEmptyMessage(MSG.MSG_CLOSETOP);
            }
			if(fragmentManager.getTopFragment() != null)
				fragmentManager.finishFragmentWithAnimation(fragmentManager.getTopFragment());
		}
	}
}
