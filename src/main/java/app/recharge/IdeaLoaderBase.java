package app.recharge;

import android.webkit.WebView;

import org.json.JSONArray;

import app.bookshelf.model.BookInfo2;
import app.cloudsync.BookShelf;

/**
 * Hands the page the ids of the books on the shelf, groups opened up, as a JSON array.
 */
class IdeaLoaderBase implements Runnable
{
	final WebView webView;
	final String callback;

	IdeaLoaderBase(WebView webView, String callback)
	{
		this.webView = webView;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		JSONArray ids = new JSONArray();
		for (BookInfo2 book : BookShelf.getInstance().getBooks())
		{
			if (book.isTypeTwo())
			{
				if (book.books == null)
					continue;
				for (BookInfo2 child : book.books)
					addId(ids, child);
			}
			else
				addId(ids, book);
		}
		WebActionHelper.callJs(webView, callback, ids.toString());
	}

	private static void addId(JSONArray ids, BookInfo2 book)
	{
		if (book != null && book.bookId > 0)
			ids.put(book.bookId);
	}
}
