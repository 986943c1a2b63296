/*
 * Collects the result of parsing editor content: text plus the books and images found in it, added
 * one by one from editor spans through addBook and addImg. The lists stay null until their first
 * add. The formatting methods turn the lists into comma-separated strings or a JSON resource list,
 * and the whole object can cross a Parcel.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.editor.extItem.ZyBookSpan;
import com.torbedor.iReader.ui.view.widget.editor.extItem.ZyImgSpan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserResultInfo implements Parcelable {
	public String				content			= "";
	public StringBuilder		contentBuilder	= new StringBuilder();
	public List<BookInsertInfo>	bookList		= null;
	public List<ImgInsertInfo>	picList			= null;
	public String				draftExt;		// 草稿箱扩展字段

	public ParserResultInfo() {
	}

	protected ParserResultInfo(Parcel in) {
		content = in.readString();
		// StringBuilder is Serializable, so it travels through writeSerializable and has to be
		// cast back here.
		contentBuilder = (StringBuilder) in.readSerializable();
		bookList = in.createTypedArrayList(BookInsertInfo.CREATOR);
		picList = in.createTypedArrayList(ImgInsertInfo.CREATOR);
		draftExt = in.readString();
	}

	public static final Creator<ParserResultInfo> CREATOR = new ParserResultInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeSerializable(contentBuilder);
		dest.writeTypedList(bookList);
		dest.writeTypedList(picList);
		dest.writeString(draftExt);
	}

	/**
	 * 获取格式化后的书列表
	 */
	public String getBooksFormated() {
		// Returns "" for a null or empty bookList; otherwise ids 12 and 34, for example, give
		// "B12,B34".
		String result = "";
		if (bookList != null && bookList.size() > 0) {
			StringBuilder ids = new StringBuilder();
			for (BookInsertInfo book : bookList) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append("B").append(book.bookId);
			}
			result = ids.toString();
		}
		return result;
	}

	/**
	 * 获取格式化后的图片列表
	 */
	public String getImgsFormated() {
		String result = "";
		if (picList != null && picList.size() > 0) {
			StringBuilder imgs = new StringBuilder();
			for (ImgInsertInfo img : picList) {
				if (imgs.length() > 0) {
					imgs.append(",");
				}
				// Joins saveImgurl values in list order, for example "a.jpg,b.jpg".
				imgs.append(img.saveImgurl);
			}
			result = imgs.toString();
		}
		return result;
	}

	@VersionCode(11200)
	public String getJsonFormatResLis() {

		try {
			JSONArray ReslistJson = new JSONArray();
			JSONObject format;
			if (null != bookList && bookList.size() > 0) {
				for (BookInsertInfo book : bookList) {
					format = new JSONObject();
					// Types 26 and 27 map to "ting" and any other type to "book". Books come
					// before pictures in the array, and with no entries the result is "[]".
					format.put("res_type", (26 == book.bookType || 27 == book.bookType ? "ting" : "book"));
					format.put("res_addr", book.bookId);
					ReslistJson.put(format);

				}
			}

			if (null != picList && picList.size() > 0) {
				for (ImgInsertInfo img : picList) {
					format = new JSONObject();
					format.put("res_type", "pic");
					format.put("res_addr", img.saveImgurl);
					ReslistJson.put(format);

				}
			}

			return ReslistJson.toString();

		} catch (JSONException e) {
			LOG.e(e);
		}
		return "";
	}

	/**
	 * 添加一本书
	 */
	public int addBook(ZyBookSpan span) {
		// Returns -1 for a null span, a null source, or a bookId of zero or below. Otherwise it
		// appends without checking for duplicates and returns the new size, for example 1 for the
		// first book.
		if (span == null || span.getSource() == null || span.getSource().bookId <= 0) {
			return -1;
		}
		if (bookList == null) {
			bookList = new ArrayList<BookInsertInfo>();
		}
		bookList.add(span.getSource());
		return bookList.size();
	}

	/**
	 * 添加一张图
	 */
	public int addImg(ZyImgSpan span) {
		// Unlike addBook, any non-null source is accepted whatever its fields hold.
		if (span == null || span.getSource() == null) {
			return -1;
		}
		if (picList == null) {
			picList = new ArrayList<ImgInsertInfo>();
		}
		picList.add(span.getSource());
		return picList.size();
	}
}
