/*
 * Keeps a keyed table of FeeOrderHandler payment sessions, one of which is current, and stages one
 * book's auto-order setting to write to the book database later. Callers open a session with
 * addSession, read or update it through the current* methods, and end it with a finish, close or
 * cancel call. flushPending finishes a pending current session and then runs saveAutoOrder. Static
 * helpers read and reset the autoorder column, which holds 0 (off), 1 (on) or 2 (on with a pay
 * id), and list shelf books or auto-ordered book ids.
 */
package com.torbedor.iReader.core.fee;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.ReadStateCache;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bookshelf.model.BookInfo2;
import app.cloudsync.BookExtraHelper;
import app.cloudsync.BookShelf;
import app.download.DownloadManager;

public class AutoOrderManager {
	private static AutoOrderManager instance;
	/**
	 * Handlers by session key; currentKey names the current one, and "" means none is current.
	 */
	private HashMap<String, FeeOrderHandler> sessions;
	private String currentKey;
	
	/**
	 * Book staged for saveAutoOrder; 0 means nothing is staged.
	 */
	private int bookId;
	private boolean autoOrderEnabled;
	/**
	 * Set by markPending only while a current session exists; flushPending consumes it.
	 */
	private boolean pending;
	/**
	 * pk and pca are added to request parameters once by buildPayParams and then cleared.
	 */
	private String pk;
	private String pca;
	@VersionCode(11300)
	private String payId;
	
	private boolean reservedFlag;
	private int reservedInt;
	
	private AutoOrderManager(){
		init();
	}
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static AutoOrderManager getInstance() {
		if (instance == null) { 
			synchronized (AutoOrderManager.class) { 
				if (instance == null) instance = new AutoOrderManager(); 
			} 
		} 
		return instance;
	}

	/**
	 * Handlers already in the map are dropped without cancelPay or finishPay.
	 */
	public void init() {
		sessions = new HashMap<String, FeeOrderHandler>();
		currentKey = "";
	}
	
	/**
	 * The handler is stored before startPay runs, but currentKey moves only afterwards, so during
	 * startPay currentSession still returns the previous handler. Reusing a key replaces the old
	 * handler without cancelling it.
	 */
	public void addSession(String response, String key, int type){
		FeeOrderHandler feeOrderHandler = new FeeOrderHandler();
		sessions.put(key, feeOrderHandler);
		feeOrderHandler.startPay(response, key, type);
		currentKey = key;
	}
	
	public void updateCurrentSession(int type, String url, String title){
		FeeOrderHandler feeOrderHandler = currentSession();
		if (feeOrderHandler == null) return;
		feeOrderHandler.setSession(type, url, title);
	}
	
	/**
	 * If the key was current, clearCurrent also drops the pending flag; a null key is tolerated
	 * because the equals check is guarded.
	 */
	public void removeSession(String key){
		FeeOrderHandler feeOrderHandler = sessions.get(key);
		if (feeOrderHandler != null) 
			feeOrderHandler.cancelPay();
		sessions.remove(key);
		
		if (key != null && key.equals(currentKey))
			clearCurrent();
	}
	
	/**
	 * Unlike removeSession, calls nothing on the handler and leaves currentKey alone, so removing
	 * the current key makes currentSession return null while getCurrentKey still returns that key.
	 */
	public void removeFromMap(String key){
		sessions.remove(key);
	}
	
	/**
	 * Finishes rather than cancels, and currentKey is not cleared, so after closing the current
	 * session the current* getters see no handler.
	 */
	public void closeSession(String key){
		FeeOrderHandler feeOrderHandler = sessions.get(key);
		if (feeOrderHandler == null) return;
		
		feeOrderHandler.finishPay();
		removeFromMap(key);
	}
	
	public FeeOrderHandler currentSession(){
		return sessions != null ? sessions.get(currentKey) : null;
	}
	
	public String getCurrentKey(){
		return currentKey;
	}
	
	/**
	 * Returns 0 when there is no current session; cancelCurrent cancels the DownloadManager task
	 * under currentKey only when this returns 1.
	 */
	public int getCurrentStatus(){
		FeeOrderHandler feeOrderHandler = currentSession();
		return feeOrderHandler != null ? feeOrderHandler.getPayType() : 0;
	}
	
	public void setCurrentValue(String value){
		FeeOrderHandler feeOrderHandler = currentSession();
		if (feeOrderHandler != null)
			feeOrderHandler.setExtraInfo(value);
	}
	
	public void closeCurrent(){
		FeeOrderHandler feeOrderHandler = currentSession();
		if (feeOrderHandler != null)
			feeOrderHandler.cancelPay();
		clearCurrent();
	}
	
	/**
	 * Calls nothing on the handler, so callers that need cancelPay or finishPay call it first, as
	 * closeCurrent and finishCurrent do.
	 */
	public void clearCurrent(){
		sessions.remove(currentKey);
		currentKey = "";
		pending = false;
	}
	
	/**
	 * Does nothing, and leaves pending set, when there is no current session.
	 */
	public void finishCurrent(){
		FeeOrderHandler feeOrderHandler = currentSession();
		if (feeOrderHandler != null){
			feeOrderHandler.finishPay();
			feeOrderHandler.reset();
			clearCurrent();
		}
	}
	
	public void markPending(){
		if (currentSession() == null) return;
		pending = true;
	}
	
	public boolean isPending(){
		return pending;
	}
	
	public boolean isCurrentActive(){
		FeeOrderHandler feeOrderHandler = currentSession();
		return feeOrderHandler != null && feeOrderHandler.isProcessing();
	}
	
	public String getCurrentTitle(){
		FeeOrderHandler feeOrderHandler = currentSession();
		return feeOrderHandler != null ? feeOrderHandler.getChannelInfo() : null;
	}
	
	public String getCurrentUrl(){
		FeeOrderHandler feeOrderHandler = currentSession();
		return feeOrderHandler != null ? feeOrderHandler.getSessionKey() : null;
	}
	
	public void flushPending(){
		if (!pending) return;
		
		// pending is cleared here so it ends false even when no current session remains;
		// saveAutoOrder runs either way.
		pending = false;
		finishCurrent();
		saveAutoOrder();
	}
	
	public void cancelCurrent(){
		if (currentKey == null) return;
		
		if (getCurrentStatus() == 1)
			DownloadManager.getInstance().cancelTask(currentKey);
			
		closeCurrent();
	}
	
	/**
	 * bookId is reset after the write, so a second call without a new setAutoOrder does nothing.
	 */
	public void saveAutoOrder(){
		if (bookId == 0) return;
		updateAutoOrder(bookId, payId, autoOrderEnabled);
		bookId = 0;
	}
	
	public void setAutoOrder(final int bookId, boolean order){
		setAutoOrder(bookId, "", order);
	}
	
	/**
	 * Updates ReadStateCache at once but leaves the database write to saveAutoOrder. For example,
	 * bookId 42, payId "p1" and order true put state 2 in the cache, and the stored value stays
	 * unchanged until the save.
	 */
	@VersionCode(11300)
	public void setAutoOrder(final int bookId, final String payId, boolean order){
		this.bookId = bookId;
		this.autoOrderEnabled = order;
		this.payId = payId;
		ReadStateCache.getInstance().setState(bookId, computeAutoOrderType());
	}
	
	public boolean isAutoOrderSet(){
		return (bookId != 0) && (autoOrderEnabled);
	}
	
	public static void updateAutoOrder(int bookId, boolean order){
		updateAutoOrder(bookId, "", order);
	}

	@VersionCode(11300)
	public static void updateAutoOrder(int bookId, String payId, boolean order) {
		BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
		if (bookItem == null) {
			LOG.E("ireader2", "updateAutoOrder null");
			return;
		}
		// Writes only when the stored value differs, so repeating the same setting costs one query
		// and no update.
		if (bookItem.mAutoOrder != computeOrderType(order, payId)) {
			bookItem.mAutoOrder = computeOrderType(order, payId);
			DBAdapter.getInstance().updateBook(bookItem);
		}
	}
	
	public static void clearAllAutoOrder(){
		JSONArray jsonArray = buildAutoOrderJson();
		// The reset runs only when buildAutoOrderJson yields at least one shelf entry; the shelf
		// is invalidated after the update.
		if (jsonArray.length() == 0) return;
		
		DBAdapter.getInstance().execSQL("update booklist set autoorder = 0");
		BookShelf.getInstance().invalidate();
	}
	
	@VersionCode(11300)
	public static void clearLockedAutoOrder(){
		JSONArray jsonArray = buildAutoOrderJson();
		if (jsonArray.length() == 0) return;
		
		// Resets only rows in state 2 and leaves rows in state 1 untouched.
		DBAdapter.getInstance().execSQL("update booklist set autoorder = 0 where autoorder = 2");
		BookShelf.getInstance().invalidate();
	}
	
	public static boolean isAutoOrderOfBook(int bookId, int bookType){
		BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId, bookType);
		return bookItem != null && bookItem.isAutoOrder();
	}
	
	public static boolean isAutoOrder(int bookId){
		BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
		return bookItem != null && bookItem.isAutoOrder();
	}
	
	/**
	 * True only for state 2; a missing book gives false.
	 */
	@VersionCode(11300)
	public static boolean isAutoOrderLocked(int bookId){
		BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
		if (null != bookItem){
			return bookItem.mAutoOrder == 2;
		}
		
		return false;
	}
	
	/**
	 * Entries for which isTypeTwo() is true are expanded into their books list, and skipped when
	 * that list is null; other entries are added directly. Any exception ends the walk, and the
	 * entries gathered so far are returned.
	 */
	public static JSONArray buildAutoOrderJson(){
		JSONArray jsonArray = new JSONArray();
		try {
			for (BookInfo2 book : BookShelf.getInstance().getBooks()) {
				if (book.isTypeTwo()) {
					if (book.books == null) continue;
					for (BookInfo2 book2 : book.books) 
						addBookJson(jsonArray, book2);
				} else
					addBookJson(jsonArray, book);
			}
		} catch (Exception e) {
		}
		
		return jsonArray;
	}
	
	@VersionCode(10700)
	private static void addBookJson(JSONArray jsonArray, BookInfo2 book) {
		if(jsonArray == null || book == null || book.isTypeTwo())
			return;
		
		// Only books with sortWeight 1 or 2 are added. Nested isTypeTwo entries are ignored, so
		// expansion goes one level deep, and a JSONException drops just this book.
		if (book.sortWeight == 1 || book.sortWeight == 2)
		try {
			JSONObject json = new JSONObject();
			json.put("bookId", book.bookId);
			json.put("bookName", book.bookName);
			json.put("bookType", book.bookType);
			json.put("bookPlayer", BookExtraHelper.buildPlainOrLinkText(27 == book.bookType, "", book.folder));
			json.put("author", BookExtraHelper.getFirstName(book.md5));
			jsonArray.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * page is 1-based. With itemsPerPage 10 and page 2, rows 10 to 19 of the books in state 1 or
	 * 2, most recent readlasttime first, are joined with "|", for example "12|34". A page below 1
	 * starts at row 0.
	 */
	public static String getAutoOrderBookIds(int itemsPerPage, int page){
		StringBuilder sb = new StringBuilder("");
		Cursor cursor = DBAdapter.getInstance().queryBooks("autoorder in(1,2)", "readlasttime desc", null);
		int index = 0;
		int maxIndex = (page - 1) * itemsPerPage;
		if (maxIndex < 0) maxIndex = 0;
		int checkIndex = maxIndex + itemsPerPage;
		while (cursor.moveToNext()){
			if (index >= checkIndex) break;
			if (index < maxIndex) {
				++index;
				continue;
			}
			int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
			// The separator goes before every id except the first of the page, whose index equals
			// maxIndex.
			if (index > maxIndex) sb.append("|");
			sb.append("" + bookId);
			++index;
		}
		
		cursor.close();
		return sb.toString();
	}
	
	public void setPayKeys(String pk, String pca){
		this.pk = pk;
		this.pca = pca;
	}
	
	/**
	 * Example: pk "a" with an empty pca gives "&pk=a". Both keys are cleared afterwards, so each
	 * pair is sent at most once.
	 */
	public String buildPayParams(){
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(pk)){
			sb.append("&pk=");
			sb.append(pk);
		}
		
		if (!TextUtils.isEmpty(pca)){
			sb.append("&pca=");
			sb.append(pca);
		}
		
		clearPayKeys();
		return sb.toString();
	}
	
	public void clearPayKeys(){
		pk = "";
		pca = "";
	}
	
	public int getBookId() {
		return bookId;
	}
	
	public boolean isAutoOrderEnabled() {
		return autoOrderEnabled;
	}

	public void resetBookId() {
		this.bookId = 0;
	}
	
	/**
	 * Drops the staged book when a pay id is set, so saveAutoOrder then writes nothing.
	 */
	@VersionCode(11300)
	public void resetIfPayKey(){
		if (!TextUtils.isEmpty(payId))
			bookId = 0;
	}

	@VersionCode(11300)
	public int computeAutoOrderType(){
		return computeOrderType(autoOrderEnabled, payId);
	}
	
	/**
	 * false gives 0 whatever the pay id; true gives 1 for a null or empty payId and 2 otherwise.
	 */
	@VersionCode(11300)
	private static int computeOrderType(boolean value, String payId) {
		if (!value)
			return 0;
		
		return TextUtils.isEmpty(payId) ? 1 : 2;
	}
	
}
