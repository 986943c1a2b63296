/*
 * Answers the embedded HTTP server's resource requests for a ChapterBook. It reads the path query
 * parameter, opens that resource from the book's layout and writes either the whole body or one
 * byte range with the matching header. The opened stream is stored in the book's resStream field,
 * replacing any earlier one.
 */
package com.torbedor.iReader.read.Book;

import android.net.Uri;

import httpserver.ChapterInfo;
import httpserver.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

class ChapterStreamHandler implements ChapterInfo
{
	final ChapterBook book;

	ChapterStreamHandler(ChapterBook book)
	{
		this.book = book;
	}

	@Override
	public boolean handle(OutputStream out, String url, int start, int end) throws IOException
	{
		Uri uri = Uri.parse(url);
		String path = uri.getQueryParameter("path");
		// A missing or empty path gets an error response instead.
		if ((path != null) && !path.equals(""))
		{
			String type = StreamUtil.getContentType(path);
			byte[] buffer = new byte[10 * 1024];

			book.resStream = book.mLayout.createResStream(path);
			int len = book.resStream.available();
			// A negative start means no range was asked for, so the full resource is sent.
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
				// The end is clamped to the bytes available before skipping: with 1000 available,
				// start 200 and end 5000, 800 bytes from 200 to 1000 are sent.
				end = (end > len) ? len : end;
				len = end - start;
				StreamUtil.writeRangeHeader(out, len, type, start, end, book.resStream.available());
				while (len > 0)
				{
					int copy = book.resStream.read(buffer, 0, Math.min(buffer.length, len));
					// Stops early if the stream ends before the range is filled.
					if (copy < 0)
					{
						break;
					}
					out.write(buffer, 0, copy);
					len -= copy;
				}
				out.flush();
			}
			book.resStream.close();
			out.close();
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
