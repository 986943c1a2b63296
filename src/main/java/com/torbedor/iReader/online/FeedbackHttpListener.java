/*
 * Handles the HTTP result of a feedback reply. It hides the progress dialog, then shows an error,
 * the server's message or a success toast. On success it posts a FeedbackSuccessTask, which closes
 * the editor and reloads the page.
 */
package com.torbedor.iReader.online;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackHttpListener implements HttpEventListener
{

	final FeedbackSubmitListener owner;
	final ZyEditorView editorView;

	FeedbackHttpListener(FeedbackSubmitListener feedbacksubmitlistener, ZyEditorView zyeditorview)
	{
		owner = feedbacksubmitlistener;
		editorView = zyeditorview;
	}

	public void onHttpEvent(HttpRequest request, int event, Object data)
	{
		switch(event)
		{
		// Event 0 is handled as a network failure and shows the general network error toast.
		case 0: // '\0'
			APP.hideProgressDialog();
			APP.showToast(R.string.network_general_error);
			break;

		case 5: // '\005'
			try
			{
				APP.hideProgressDialog();
				JSONObject jsonobject = new JSONObject(data.toString());
				// A JSON code of 0 counts as success. Any other code shows msg, or the default
				// failure text when msg is missing or empty.
				if(jsonobject.optInt("code") == 0)
				{
					jsonobject.optString("body");
					APP.showToast(R.string.editor_submit_success);
					IreaderApplication.getInstance().post(new FeedbackSuccessTask(this));
				} else
				{
					String msg = jsonobject.optString("msg");
					if(StringUtil.isEmpty(msg))
						msg = APP.getResources().getString(R.string.editor_submit_fail);
					APP.showToast(msg);
				}
				break;
			}
			catch(JSONException jsonexception) { }
			break;
		}
	}
}
