/*
 * Editor listener that submits a feedback reply for one feedback id. submit checks connectivity,
 * builds a signed form body and shows a cancellable progress dialog. It then posts the body on a
 * new HttpChannel, and a FeedbackHttpListener handles the response. Image and book insertion do
 * nothing.
 */
package com.torbedor.iReader.online;

import android.content.res.Resources;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;

class FeedbackSubmitListener implements ZyEditorHelper.IInteractListener
{

	final JavascriptAction action;
	final String feedbackId;

	FeedbackSubmitListener(JavascriptAction javascriptaction, String id)
	{
		action = javascriptaction;
		feedbackId = id;
	}

	public void insertImg(ZyEditorView zyeditorview)
	{
	}

	public void submit(ZyEditorView zyeditorview, String content)
	{
		// A network type of -1 shows the network error toast and sends nothing.
		if(PluginRely.getNetTypeImmediately() == -1)
		{
			APP.showToast(R.string.network_general_error);
		} else
		{
			String url = URL.appendURLParam(URL.URL_FEEDBACK_REPLY);
			ArrayMap<String, String> arraymap = new ArrayMap<>();
			arraymap.put("usr", PluginRely.getUserName());
			AccountBase.addSignature(arraymap);
			arraymap.put("id", feedbackId);
			arraymap.put("act", "reply");
			arraymap.put("content", content);
			HttpChannel httpChannel = new HttpChannel();
			// The listener is attached before the post, so every event of this request reaches
			// FeedbackHttpListener together with the editor view to close.
			httpChannel.setListener(new FeedbackHttpListener(this, zyeditorview));
			byte body[];
			try
			{
				Resources resources=APP.getResources();
				// The dialog's cancel listener holds this channel, so cancelling the dialog calls
				// cancel on the same request.
				APP.showProgressDialog(APP.getCurrActivity(),resources.getString(R.string.editor_submit_loading), new CancelRequestListener(this, httpChannel));
				// The params are URL-encoded into one string and sent as UTF-8 bytes; an encoding
				// failure returns without posting.
				body = Util.getUrledParamStr(arraymap).getBytes("UTF-8");
			}
			catch(UnsupportedEncodingException unsupportedencodingexception)
			{
				return;
			}
			httpChannel.post(url, body);
		}
	}

	public void insertBook(ZyEditorView zyeditorview, String bookId)
	{
	}
}
