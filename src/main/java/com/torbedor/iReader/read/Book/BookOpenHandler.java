/*
 * Opens type-1 books on top of ChapterPatchBook. isLocked is overridden to open at the book's
 * stored read position rather than mPosition, and to keep the book property in a local, so
 * mProperty is left unchanged. getCatalogSamples gathers a short text sample from a few chapters
 * by passing layout text through the document plug-in service.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.Plug.Service.IPlugDFService;
import com.torbedor.iReader.app.PATH;
import reader.helper.BookFormatUtils;

import java.util.ArrayList;

public class BookOpenHandler extends ChapterPatchBook {
	private static IPlugDFService docService;
	protected BookOpenHandler(String fileName) {
		super(fileName);
	}

	/**
	 * With more than five chapters it takes indices 1, 2 and 3 and the last two; e.g. 10 chapters
	 * gives 1, 2, 3, 8 and 9. With one to five chapters every chapter is sampled.
	 */
	private final ArrayList<String> getCatalogSamples() {
		ArrayList<String> contents = new ArrayList<String>();
		int count = mLayout.getCatalogCount();
		if (count > 5) {
			contents.add(getFeatureText(1));
			contents.add(getFeatureText(2));
			contents.add(getFeatureText(3));
			count = mLayout.getCatalogCount() - 1;
			contents.add(getFeatureText(count - 1));
			contents.add(getFeatureText(count));
		} else if (count > 0) {
			count = mLayout.getCatalogCount() - 1;
			for (int i = 0; i <= count; i++)
				contents.add(getFeatureText(i));
		}
		return contents;
	}
	



	private final String getFeatureText(int chapterIdx) {
		
		if(null == docService){
			return null;
		}
		// The length and direction of each sample come from the plug-in service; the direction
		// flag is passed inverted.
		String openStr = mLayout.readStringFromTxt(chapterIdx, docService.getDocStrLen(), !docService.getDocDirction());
		if (openStr == null)
			return null;

		return docService.getFeatureStr(openStr);
	}

	@Override
	public int getBookType() {
		return 1;
	}

	

	@Override
	public boolean isLocked() {
		if (mLayout == null)
			return false;
		
		if (BookFormatUtils.isSupportedType(mBookItem.mBookID)) {
			
		}else{
			Book_Property bookProperty = mLayout.getBookProperty();
			if (bookProperty != null) {
				mBookItem.mAuthor = bookProperty.getBookAuthor();
				mBookItem.mName = bookProperty.getBookName();
				mBookItem.mBookID = bookProperty.getBookId();
				mBookItem.mType = bookProperty.getBookType();
				DBAdapter.getInstance().updateBook(mBookItem);
			}
		}
		
		applyReadConfig();
		
		mLayout.insertCover(1, PATH.getCoverDir() + "copyright.xhtml");
		mLayout.insertCover(2, PATH.getCoverDir() + "copyright.xhtml");
		
		restoreHighlights();
		// Opening starts from mBookItem.mReadPosition, the value that reading-progress saves
		// write.
		return mLayout.openPosition(mBookItem.mReadPosition, mNeedReload);
	}
}
