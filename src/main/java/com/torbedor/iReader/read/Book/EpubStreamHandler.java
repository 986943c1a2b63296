/*
 * Serves EPUB resources to the embedded HTTP server for an EpubBook. It reads the path query
 * parameter and writes the whole resource, or one requested byte range, from a stream the book's
 * layout opens. The stream is kept in the book's resStream field and closed in a finally block
 * whether or not writing succeeds, while the output is closed only after a complete write.
 */
package com.torbedor.iReader.read.Book;

import android.net.Uri;

import httpserver.ChapterInfo;
import httpserver.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

class EpubStreamHandler implements ChapterInfo
{
	final EpubBook book;

	EpubStreamHandler(EpubBook book)
	{
		this.book = book;
	}

	@Override
	public boolean handle(OutputStream out, String url, int start, int end) throws IOException
	{
		Uri uri = Uri.parse(url);
		String path = uri.getQueryParameter("path");
		// A missing or empty path gets an error response.
		if ((path != null) && !path.equals(""))
		{
			String type = StreamUtil.getContentType(path);
			byte[] buffer = new byte[10 * 1024];

			book.resStream = book.mLayout.createResStream(path);
			try
			{
			int len = book.resStream.available();
			// A negative start means the full resource is sent with a plain header.
			if (start < 0)
			{
				StreamUtil.writeHeader(out, book.resStream.available(), type);
				while ((len = book.resStream.read(buffer)) > 0)
				{
					out.write(buffer, 0, len);
				}
				out.flush();
			}
			else
			{
				book.resStream.skip(start);
				// The end is clamped to the bytes available before skipping, e.g. 500 available,
				// start 100 and end 900 sends 400 bytes.
				end = (end > len) ? len : end;
				len = end - start;
				StreamUtil.writeRangeHeader(out, len, type, start, end, book.resStream.available());
				while (len > 0)
				{
					int copy = book.resStream.read(buffer, 0, Math.min(len, buffer.length));
					// A read of zero or end of stream stops the copy before the range is filled.
					if (copy <= 0)
					{
						break;
					}
					out.write(buffer, 0, copy);
					len -= copy;
				}
				out.flush();
			}
			out.close();
			}
			finally
			{
				book.resStream.close();
			}
		}
		else
		{
			StreamUtil.writeError(out, url);
		}
		// The only return value is false, whatever was written.
		return false;
	}

	@Override
	public boolean isReady()
	{
		return book.mLayout.isBookOpened();
	}

	@Override
	public boolean isRangeSupported()
	{
		return true;
	}
}
