/*
 * Holds a book's name and types in fields, plus other attributes in an int-keyed SparseArray
 * filled from a BookInfo. The typed getters read the SparseArray and return the caller's default
 * when a key is missing or its value has a different boxed type. The two can* methods test bits of
 * the forbidden-features flag.
 */
package com.torbedor.iReader.JNI.runtime;

import android.util.SparseArray;

import com.torbedor.iReader.JNI.parser.BookInfo;

public class Book_Property
{
	public static final int PROPERTY_KEY_BOOK_ID = 0;
	public static final int PROPERTY_KEY_BOOK_AUTHOR = 1;
	public static final int PROPERTY_KEY_ZY_EPUB = 2;
	public static final int PROPERTY_KEY_ZY_EPUB_TRAIL = 3;
	public static final int PROPERTY_KEY_MAGAZINE_ID = 4;
	public static final int PROPERTY_KEY_MAGAZINE_NAME = 5;
	public static final int PROPERTY_KEY_CART_CHAP_ID = 6;

	/**
	 * Stores the raw flag value; FORBIDEN_FLAG_TTS and FORBIDEN_FLAG_FJC are bits within it.
	 */
	public static final int PROPERTY_KEY_FORBIDEN_FEATURES = 10;
	public static final int PROPERTY_KEY_LAYOUT_TYPE = 11;
	public static final int FORBIDEN_FLAG_TTS = 0X01;
	public static final int FORBIDEN_FLAG_FJC = 0X02;

	/**
	 * A value is stored as whatever boxed type BookInfo supplied. Because the getters check the
	 * exact type, an int stored here reads back through getPropertyLong as the default, not
	 * widened.
	 */
	protected SparseArray<Object> mPropertyMap = new SparseArray<Object>();
	private String mBookName;
	private int mBookType;
	private int mZYBookType;
	public boolean isFineBookNotFromEbk;

	public Book_Property(BookInfo bi)
	{
		mBookName = bi.mTitle;
		mBookType = bi.mBookType;
		mZYBookType = bi.mBookProperty;
		setProperty(PROPERTY_KEY_BOOK_AUTHOR, bi.mAuthor);
		setProperty(PROPERTY_KEY_BOOK_ID, bi.mBookID);
		setProperty(PROPERTY_KEY_ZY_EPUB, bi.mIsTorbeDorEpub);
		setProperty(PROPERTY_KEY_ZY_EPUB_TRAIL, bi.mIsTrail);
		setProperty(PROPERTY_KEY_MAGAZINE_ID, bi.mMagaID);
		setProperty(PROPERTY_KEY_MAGAZINE_NAME, bi.mMagaName);
		setProperty(PROPERTY_KEY_FORBIDEN_FEATURES, bi.mProhibitFlag);
		setProperty(PROPERTY_KEY_LAYOUT_TYPE, bi.mLayoutType);
		setProperty(PROPERTY_KEY_CART_CHAP_ID, bi.mCartChapID);
		// Set only for book types 5 and 24; for every other type it stays false.
		if (mBookType == 5 || mBookType == 24)
		{
			isFineBookNotFromEbk = !bi.mIsFromEBK3Book;
		}
	}

	/**
	 * 只包含书名与类型的 book property
	 * 
	 * @param name
	 * @param type
	 * @param zyType
	 */
	public Book_Property(String name, int type, int zyType)
	{
		// The property map stays empty, so every map-backed getter returns its default.
		mBookName = name;
		mBookType = type;
		mZYBookType = zyType;
	}

	public boolean isZYEpub()
	{
		return getPropertyBoolean(PROPERTY_KEY_ZY_EPUB,false);
	}

	public boolean isZYEpubTrail()
	{
		return getPropertyBoolean(PROPERTY_KEY_ZY_EPUB_TRAIL,false);
	}

	public int getBookId()
	{
		return getPropertyInt(PROPERTY_KEY_BOOK_ID, 0);
	}

	public int getBookType()
	{
		return mBookType;
	}

	public int getLayoutType()
	{
		return getPropertyInt(PROPERTY_KEY_LAYOUT_TYPE, 0);
	}

	public int getZYBookType()
	{
		return mZYBookType;
	}

	public String getBookName()
	{
		return mBookName;
	}

	public String getBookAuthor()
	{
		return getPropertyString(PROPERTY_KEY_BOOK_AUTHOR, null);
	}

	public String getBookMagazineName()
	{
		return getPropertyString(PROPERTY_KEY_MAGAZINE_NAME, null);
	}

	public int getBookMagazineId()
	{
		return getPropertyInt(PROPERTY_KEY_MAGAZINE_ID, 0);
	}

	public int getCartoonPaintId()
	{
		return getPropertyInt(PROPERTY_KEY_CART_CHAP_ID, 0);
	}

	public boolean canTextToSpeach()
	{
		// Example: flags 0x02 allow text-to-speech but block conversion; 0x03 block both; a
		// missing value counts as 0 and allows both.
		return (getPropertyInt(PROPERTY_KEY_FORBIDEN_FEATURES, 0) & FORBIDEN_FLAG_TTS) != FORBIDEN_FLAG_TTS;
	}

	public boolean canFanjianConversion()
	{
		return (getPropertyInt(PROPERTY_KEY_FORBIDEN_FEATURES, 0) & FORBIDEN_FLAG_FJC) != FORBIDEN_FLAG_FJC;
	}

	public void setProperty(int key, Object value)
	{
		// Replaces any earlier value under the same key.
		mPropertyMap.put(key, value);
	}

	public int getPropertyInt(int key, int defaultvalue)
	{
		Object o = mPropertyMap.get(key);
		// A value of another boxed type, such as a Long under an int key, returns the default
		// instead of being converted.
		if (o != null && (o instanceof Integer))
		{
			return (Integer) o;
		} else
		{
			return defaultvalue;
		}
	}

	public long getPropertyLong(int key, long defaultvalue)
	{
		Object o = mPropertyMap.get(key);
		if (o != null && (o instanceof Long))
		{
			return (Long) o;
		} else
		{
			return defaultvalue;
		}
	}

	public String getPropertyString(int key, String defaultvalue)
	{
		Object o = mPropertyMap.get(key);
		if (o != null && (o instanceof String))
		{
			return (String) o;
		} else
		{
			return defaultvalue;
		}
	}

	public boolean getPropertyBoolean(int key, boolean defaultvalue)
	{
		Object o = mPropertyMap.get(key);
		if (o != null && (o instanceof Boolean))
		{
			return (Boolean) o;
		} else
		{
			return defaultvalue;
		}
	}
}
