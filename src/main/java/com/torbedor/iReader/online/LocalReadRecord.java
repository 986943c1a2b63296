/*
 * Singleton list of the ids of books the user has read, kept in shared preferences under
 * "ReadRecord". The ids are joined by "|", encoded by Common with the account's user-name hash and
 * stored as Base64; load reverses these steps, and save keeps only the newest ten. The list lives
 * in memory, so add and remove are stored only after save.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 本地已阅读的记录
 *
 */
public class LocalReadRecord
{
	private static final LocalReadRecord INSTANCE = new LocalReadRecord();
	/**
	 * save writes only the last this many ids; the list in memory is not trimmed.
	 */
	private static final int MAX_RECORD_COUNT = 10; //本地看过图书记录的保存的总数
	private ArrayList<Integer> records;
	
	private LocalReadRecord()
	{
		load(); 
	}
	
	public static LocalReadRecord getInstance()
	{
		return INSTANCE;
	}
	public void load()
	{
		records = new ArrayList<Integer>();
		String config = SPHelper.getInstance().getString( "ReadRecord", "");
		if (config.length()<=0)
			return;
		// Base64 that cannot be decoded clears the stored value.
		byte[] data = BASE64.decode(config);
		if (data == null)
		{
			SPHelper.getInstance().setString("ReadRecord", "");
			return;
		}
		// The same buffer is read as UTF-8 text right after this call.
		Common.DataDecode(data, data.length, Account.getInstance().getUserNameHash());			
		String result = "";
		try
		{
			result = new String(data, "UTF-8" );
		}catch (UnsupportedEncodingException e)
		{
			LOG.E("ireader2", "LocalOrderRecord init error:1");
		}
		// save ends each id with "|", and split drops the trailing empty entry, so "3|8|" gives 3
		// and 8.
		String[] ids = result.split("\\|");
		try
		{
			for (int i=0; i<ids.length; i++)
				records.add(Integer.parseInt(ids[i]));
		}catch (NumberFormatException e)
		{
			// A single bad id drops the whole list and the stored value, not just that entry.
			records.clear();
			SPHelper.getInstance().setString("ReadRecord", "");
		}
	}
	
	public void save()
	{
		
		if (records == null || (records != null && records.size() == 0))
		{
			SPHelper.getInstance().setString("ReadRecord", "");
			return;
		}
		
		StringBuffer ReadRecord = new StringBuffer();
	
		int startIndex = 0; // 存入文件的起始位置
		if (records.size() > MAX_RECORD_COUNT) 
		{
			// With 13 ids, startIndex is 3, so the ids at positions 3 to 12 are written.
			startIndex = records.size() - MAX_RECORD_COUNT; // 跳过较早的记录
		}
		
		// 存储最后MAX_RECORD_COUNT个记录
		for (int i = startIndex; i < records.size(); i ++) {
			LOG.I("ireader2", records.get(i) + "");
			ReadRecord.append(records.get(i));
			ReadRecord.append("|");
		}
		
		byte[] data;
		try
		{
			data = ReadRecord.toString().getBytes("UTF-8");
		}catch (UnsupportedEncodingException e)
		{
			LOG.E("ireader2", "LocalOrderRecord save error:1");
			return;
		}
		
		if (data!=null)
		{
			Common.DataEncode(data, data.length, Account.getInstance().getUserNameHash());			
			String encode = BASE64.encode(data);
			SPHelper.getInstance().setString("ReadRecord", encode );
		}
	}
	public void add(int bookID)
	{
		// Duplicates are skipped, so each id appears once.
		if (!contains(bookID))
			records.add(bookID);
	}
	public void remove(int bookID)
	{
		for (int i=0; i<records.size(); i++)
			if (records.get(i)==bookID)
			{
				records.remove(i);
				break;
			}
	}
	public boolean contains(int bookID)
	{
		for (int i=0; i<records.size(); i++)
			if (records.get(i)==bookID)
				return true;
		return false;
	}
}
