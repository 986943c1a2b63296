/*
 * Opens local EPUB files in the layout engine, looking up a DRM file by book ID and extracting a
 * cover thumbnail when the record has none. Once opened, isLocked copies the EPUB's properties
 * into the book record and database and applies the reading config. It then inserts two cover
 * pages and, for a trial edition, a download page, before restoring highlights and reopening the
 * saved position. Resource requests from the embedded HTTP server go through one reused
 * EpubStreamHandler.
 */
package com.torbedor.iReader.read.Book;

import android.text.TextUtils;

import reader.helper.BookFormatUtils;
import httpserver.ChapterInfo;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.drm.DRMPathBuilder;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.InputStream;

/**
 * 处理本地Epub书
 */
public class EpubBook extends ChapterPatchBook
{

	protected EpubBook(String path)
	{
		super(path);
	}

	@Override
	public int getBookType()
	{
		return 5;
	}

	@Override
	public ChapterInfo getPageCallback()
	{
		if (mPageCallback == null)
		{
			mPageCallback = new EpubStreamHandler(this);
		}
		return mPageCallback;
	}

	@Override
	public boolean hasChapterPatch()
	{
		// False until properties have been loaded.
		return mProperty != null && mProperty.isZYEpub();
	}

	@Override
	public boolean isZYEpubTrail()
	{
		return mProperty != null && mProperty.isZYEpubTrail();
	}

	protected InputStream resStream;
	protected String filePath;

	@Override
	public boolean isLocked()
	{
		if (mLayout == null)
		{
			return false;
		}
		// Properties are copied only when the ID is not a supported type for BookFormatUtils; each
		// copy zeroes the new-chapter count and sets the over status to 1.
		if (!BookFormatUtils.isSupportedType(mBookItem.mBookID))
		{
			mProperty = mLayout.getBookProperty();
			if (mProperty != null)
			{
				mBookItem.mAuthor = mProperty.getBookAuthor();
				mBookItem.mName = mProperty.getBookName();
				mBookItem.mBookID = mProperty.getBookId();
				mBookItem.mType = mProperty.getBookType();
				mBookItem.mResourceId = mProperty.getBookMagazineId();
				mBookItem.mResourceType = mProperty.getZYBookType();
				mBookItem.mResourceName = mProperty.getBookMagazineName();
				mBookItem.mNewChapCount = 0;
				mBookItem.mBookOverStatus = 1;
				DBAdapter.getInstance().updateBook(mBookItem);
			}
		}
		applyReadConfig();
		mLayout.insertCover(1, PATH.getCoverDir() + "cover.xhtml");
		mLayout.insertCover(2, PATH.getCoverDir() + "cover_vertical.xhtml");
		// mProperty is non-null here because isZYEpubTrail checks it.
		if (isZYEpubTrail())
		{
			mLayout.insertEpubDownload(PATH.getCoverDir() + "totalbookdown.xhtml", "iReaderEpub://book?bookid=" + mProperty.getBookId());
		}
		restoreHighlights();
		return mLayout.openPosition(mPosition, mNeedReload);
	}

	@Override
	public boolean isSelectionEnabled()
	{
		return mBookItem.isMagazine();
	}

	@Override
	protected int openBook()
	{
		mLayout.setChapterPatchLoadCallback(this);
		int mode = mLayout.openBook(mBookItem.mFile, getDrmFilePath());
		// A cover is made only when the record has no cover path and a positive book ID; a file
		// already at the cover path is reused as it is.
		if (TextUtils.isEmpty(mBookItem.mCoverPath) && mBookItem.mBookID > 0)
		{
			String cover = PATH.getCoverPathName(mBookItem.mType, mBookItem.mBookID);
			if (!new File(cover).exists())
			{
				// Extracts to a temporary file, then writes a thumbnail to the final path; if that
				// throws, the error is printed and the cover path stays unset.
				String coverTemp = cover + ".tmp";
				if (core.extractCover(mBookItem.mFile, coverTemp))
				{
					try
					{
						BM.createThumnail(coverTemp, cover);
						FILE.delete(coverTemp);
						mBookItem.mCoverPath = cover;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				mBookItem.mCoverPath = cover;
			}
		}
		// The open result is kept as the read mode and also returned.
		mReadMode = mode;
		return mode;
	}

	private String getDrmFilePath()
	{
		String filePath = null;
		// IDs of a supported type never use a DRM file.
		if (BookFormatUtils.isSupportedType(mBookItem.mBookID))
		{
			return null;
		}
		else
		{
			// An ID of 0 is resolved from the file's own properties and stored on the record; no
			// properties, or an ID of 0 there, gives no DRM path.
			if (mBookItem.mBookID == 0)
			{
				Book_Property property = LayoutCore.getFileBookProperty(mBookItem.mFile);
				if (property == null)
					return null;
				if (property.getBookId() == 0)
				{
					return null;
				}
				if (property.getBookId() != 0)
				{
					mBookItem.mBookID = property.getBookId();
				}
			}
			filePath = DRMPathBuilder.getDrmFilePath(mBookItem.mBookID);
			// The path is returned only if a file exists there, otherwise null.
			if (FILE.isExist(filePath))
			{
				return filePath;
			}
		}
		return null;
	}

}
