/*
 * Static builders for book-related request URLs that all follow one pattern. Each passes a base
 * URL through URL.appendURLParam, puts the book id and current user name in a map, adds a
 * signature to that map and appends the encoded parameters after an ampersand. The methods differ
 * only in their base URL and in how the book id is typed.
 */
package com.torbedor.iReader.app;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.Map;

public class BookUrlBuilder {

	public BookUrlBuilder() {
		// empty
	}

	public static String downloadBookUrl(String bookId) {
		String baseUrl = URL.URL_BOOKSHELF_DOWNLOAD_BOOK;
		String finalUrl = URL.appendURLParam(baseUrl);
		Map<String, String> params = new ArrayMap<String, String>();
		// String.valueOf turns a null bookId into the text "null" rather than failing.
		params.put("bookId", String.valueOf(bookId));
		params.put("usr", Account.getInstance().getUserName());
		// Runs after both bookId and usr are in the map; every builder here keeps this same order.
		AccountBase.addSignature(params);
		// The ampersand join relies on appendURLParam leaving a query string on the base URL.
		return finalUrl + "&" + PluginRely.getUrledParamStr(params, "usr");
	}

	/**
	 * The first int argument is not read; only bookId goes into the request.
	 */
	public static String assetRefundStatusUrl(int ignored, int bookId) {
		String baseUrl = URL.URL_ASSET_REFUND_STATUS;
		String finalUrl = URL.appendURLParam(baseUrl);
		Map<String, String> params = new ArrayMap<>();
		params.put("bookId", String.valueOf(bookId));
		params.put("usr", Account.getInstance().getUserName());
		AccountBase.addSignature(params);
		return finalUrl + "&" + PluginRely.getUrledParamStr(params, "usr");
	}

	public static String refundInfoUrl(int bookId) {
		String baseUrl = URL.URL_REFUND_INFO;
		String finalUrl = URL.appendURLParam(baseUrl);
		Map<String, String> params = new ArrayMap<>();
		params.put("bookId", String.valueOf(bookId));
		params.put("usr", Account.getInstance().getUserName());
		AccountBase.addSignature(params);
		return finalUrl + "&" + PluginRely.getUrledParamStr(params, "usr");
	}

	public static String assetKeepUrl(int bookId) {
		String baseUrl = URL.URL_ASSET_KEEP;
		String finalUrl = URL.appendURLParam(baseUrl);
		Map<String, String> params = new ArrayMap<>();
		params.put("bookId", String.valueOf(bookId));
		params.put("usr", Account.getInstance().getUserName());
		AccountBase.addSignature(params);
		return finalUrl + "&" + PluginRely.getUrledParamStr(params, "usr");
	}

	public static String assetRefundUrl(int bookId) {
		String baseUrl = URL.URL_ASSET_REFUND;
		String finalUrl = URL.appendURLParam(baseUrl);
		Map<String, String> params = new ArrayMap<>();
		params.put("bookId", String.valueOf(bookId));
		params.put("usr", Account.getInstance().getUserName());
		AccountBase.addSignature(params);
		return finalUrl + "&" + PluginRely.getUrledParamStr(params, "usr");
	}

	public static String readMusicListUrl(int bookId) {
		String baseUrl = URL.URL_READ_MUSIC_LIST;
		String finalUrl = URL.appendURLParam(baseUrl);
		Map<String, String> params = new ArrayMap<>();
		params.put("bookId", String.valueOf(bookId));
		params.put("usr", Account.getInstance().getUserName());
		AccountBase.addSignature(params);
		return finalUrl + "&" + PluginRely.getUrledParamStr(params, "usr");
	}

}
