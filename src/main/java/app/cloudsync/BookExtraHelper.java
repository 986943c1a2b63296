/*
 * Static helpers for the bookshelf's per-book extra data: cover URLs, author, translator and
 * player text built from JSON arrays of name and url objects, keyword filtering of shelf entries,
 * and fetching missing extra info from the server. requestExtraInfo makes sure the extra table
 * exists, finds the stored ids of three book types that have no extra rows, joins them into comma
 * lists and hands them to requestBookExtras, whose reply goes to a ShelfExtraListener.
 * fillExtraInfo turns a BookExtraInfo into display strings through buildAuthorText,
 * buildPlainOrLinkText and getCoverUrl. filterBooks relies on matchesKeyword for each candidate
 * book.
 */
package app.cloudsync;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfCoverView;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import app.bookshelf.model.BookInfo2;
import app.bookshelf.model.ProgressInfo;

import java.util.ArrayList;
import java.util.List;

public class BookExtraHelper {
    public static final String DISABLE_CLOSE_ANIM = "disableCloseAnim";
    public static final String OPEN_BOOK_ORDER_KEEP = "openBookOrderKeep";
    public static final String OPEN_FAIL_CODE = "OpenFailCode";
    public static final String OPEN_FAIL_MESSAGE = "OpenFailMessage";

    /**
     * Types 26 and 27 get a signed voice cover URL built from the id and the type. Every other
     * type uses the plain cover URL plus the id, or an empty string when the id is 0. Only a
     * non-empty URL gets the LCD type appended as p5. So bookType 24 with bookId 123 gives
     * URL_COVER_DOWNLOAD + "123&p5=" + the LCD type, while bookId 0 returns "" with no p5.
     */
    public static String getCoverUrl(int bookType, int bookId) {
        String url;
        String empty = "";
        switch (bookType) {
            case 26:
            case 27:
                url = PluginRely.appendURLParamWithSign(new StringBuilder(URL.URL_VOICE_COVER_DOWNLOAD).append(bookId).append("&resType=").append(bookType).toString(), "usr", "bookId");
                break;
            default:
                if (bookId == 0) {
                    url = empty;
                    break;
                } else {
                    url = URL.URL_COVER_DOWNLOAD + bookId;
                    break;
                }
        }
        if (TextUtils.isEmpty(url)) {
            return empty;
        }
        return url + "&p5=" + DeviceInfor.getLCDType();
    }

    /**
     * Parses json as an array of objects with name and url and joins the names. The prefix goes
     * before the first non-empty name, and each later name is preceded by "、". Entries with an
     * empty name are skipped and do not use up the prefix. Example: prefix "By " with
     * [{name:"A",url:"u"},{name:"B"}] gives "By A、B", with a link over "By A" when linkable is
     * set. Returns null for empty json, a parse failure, an element that is not an object, or no
     * names at all.
     */
    public static SpannableStringBuilder buildAuthorText(boolean linkable, String prefix, String json) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        SpannableStringBuilder spannableStringBuilder;
        int length;
        try {
            spannableStringBuilder = new SpannableStringBuilder();
            JSONArray parseArray = JSON.parseArray(json);
            if (parseArray != null && parseArray.size() > 0) {
                int size = parseArray.size();
                boolean first = true;
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = (JSONObject) parseArray.get(i);
                    String url = jsonObject.getString("url");
                    String name = jsonObject.getString("name");
                    if (!StringUtil.isEmpty(name)) {
                        if (first) {
                            if (!TextUtils.isEmpty(prefix)) {
                                name = prefix + name;
                            }
                            first = false;
                        } else {
                            name = "、" + name;
                        }
                        // start is taken before appending so that the span covers exactly the
                        // piece just added, prefix or separator included.
                        int start = spannableStringBuilder.length();
                        spannableStringBuilder.append(name);
                        if (linkable && !StringUtil.isEmpty(url)) {
                            spannableStringBuilder.setSpan(new LinkSpan(APP.getResources().getColor(R.color.common_blue), url), start, start + name.length(), 33);
                        }
                    }
                }
            }
            length = spannableStringBuilder.length();
        } catch (Exception e) {
            return null;
        }
        return length == 0 ? null : spannableStringBuilder;
    }

    /**
     * Reads only the first array element. If that element's name is empty the result is "", even
     * when later elements have names. Parse errors also yield "".
     */
    @VersionCode(10500)
    public static String getFirstName(String json) {
        if (StringUtil.isEmpty(json)) {
            return "";
        }
        try {
            JSONArray parseArray = JSON.parseArray(json);
            if (parseArray != null && parseArray.size() > 0) {
                String name = ((JSONObject) parseArray.get(0)).getString("name");
                if (!StringUtil.isEmpty(name)) {
                    return name;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static void sendRefreshMessage() {
        if (APP.getCurrHandler() != null) {
            APP.getCurrHandler().sendEmptyMessage(MSG.MSG_JUMP_TO_BOOKSTORE);
        }
    }

    /**
     * A book counts only when its uuid is exactly the marker "Net_Book_Path"; a null book or a
     * null uuid gives false.
     */
    public static boolean isNetBook(BookInfo2 bookInfo2) {
        return bookInfo2 != null && bookInfo2.uuid != null && bookInfo2.uuid.equals("Net_Book_Path");
    }

    /**
     * Always returns a new list, and a null list gives an empty one. An empty keyword copies the
     * list as it is, folder entries included. With a keyword, each type-two entry is replaced by
     * those of its child books that match, and other entries are kept when they match. A filtered
     * result therefore never holds type-two entries.
     */
    public static List<BookInfo2> filterBooks(List<BookInfo2> list, String keyword) {
        List<BookInfo2> arrayList = new ArrayList<>();
        if (TextUtils.isEmpty(keyword) && list != null) {
            arrayList.addAll(list);
        } else if (!(list == null || list.size() <= 0 || StringUtil.isEmpty(keyword))) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).isTypeTwo()) {
                    if (list.get(i).books != null) {
                        for (BookInfo2 bookInfo2 : list.get(i).books) {
                            if (matchesKeyword(bookInfo2, keyword)) {
                                arrayList.add(bookInfo2);
                            }
                        }
                    }
                } else if (matchesKeyword(list.get(i), keyword)) {
                    arrayList.add(list.get(i));
                }
            }
        }
        return arrayList;
    }

    /**
     * Type-two entries never match, even with an empty keyword. The book name must contain the
     * keyword exactly as typed, while the pinyin name and the pinyin search key are compared in
     * lower case. For example, keyword "XiYou" matches a pinyin name "xiyouji".
     */
    @VersionCode(10700)
    private static boolean matchesKeyword(BookInfo2 bookInfo2, String keyword) {
        if (bookInfo2 == null || bookInfo2.isTypeTwo()) {
            return false;
        }
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        String text = bookInfo2.bookName;
        if (!TextUtils.isEmpty(text) && text.contains(keyword)) {
            return true;
        }
        text = bookInfo2.getPinyinName();
        if (!TextUtils.isEmpty(text) && text.toLowerCase().contains(keyword.toLowerCase())) {
            return true;
        }
        text = bookInfo2.getPinyinSearchKey();
        return (TextUtils.isEmpty(text) || !text.toLowerCase().contains(keyword.toLowerCase())) ? false : true;
    }

    /**
     * Loads the stored progress for the book's uuid, copies percent and total into the book's own
     * progress object, and passes the same ProgressInfo to the cover view. For a non-null book,
     * both bookInfo2.progress and the view must be non-null. A null book leaves the view
     * untouched.
     */
    public static void bindBookState(BookInfo2 bookInfo2, BookShelfCoverView bookShelfCoverView) {
        if (bookInfo2 != null) {
            ProgressInfo initState = DBAdapter.getInstance().initState(bookInfo2.uuid);
            bookInfo2.progress.percent = initState.percent;
            bookInfo2.progress.total = initState.total;
            bookShelfCoverView.updateLoadProgress(initState);
        }
    }

    /**
     * Without a current activity nothing is launched; otherwise the keyword reaches the search
     * plugin under the key "keyWord".
     */
    public static void launchSearch(String keyword) {
        if (APP.getCurrActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("keyWord", keyword);
            PluginFactory.launchSearchPlugin(APP.getCurrActivity(), bundle, 3);
        }
    }

    public static void requestExtraInfo() {
        // The extra table has to exist before the extra-id queries below read from it.
        if (!DBAdapter.getInstance().tableIsExist("extra")) {
            DBAdapter.getInstance().execSQL(DBAdapter.getInstance().getSQLCreateExtraTable());
        }
        // ids of books that have no extra info stored yet
        List<Integer> bookIds = com.torbedor.iReader.tools.CollectionUtil.subtract(DBAdapter.getInstance().getAllBookId(24, false), DBAdapter.getInstance().getAllExtraBookId(24, false));
        List<Integer> voiceIds = com.torbedor.iReader.tools.CollectionUtil.subtract(DBAdapter.getInstance().getAllBookid(26), DBAdapter.getInstance().getAllExtraBookid(26));
        List<Integer> albumIds = com.torbedor.iReader.tools.CollectionUtil.subtract(DBAdapter.getInstance().getAllBookid(27), DBAdapter.getInstance().getAllExtraBookid(27));
        // requestBookExtras sends nothing when all three joined strings are empty, so a shelf
        // whose books all have extras causes no request.
        requestBookExtras(joinIds(bookIds), joinIds(voiceIds), joinIds(albumIds));
    }

    /**
     * Joins the positive ids with commas and drops zero and negative values, so [5, 7] gives
     * "5,7". A null or empty list gives "".
     */
    private static String joinIds(List<Integer> list) {
        String joined = "";
        if (list != null && list.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                int intValue = list.get(i).intValue();
                if (intValue > 0) {
                    if (i == list.size() - 1) {
                        stringBuilder.append(intValue);
                    } else {
                        stringBuilder.append(intValue);
                        stringBuilder.append(",");
                    }
                }
            }
            joined = stringBuilder.toString();
        }
        return joined;
    }

    /**
     * Sends a single GET only when at least one id string is non-empty, and adds each non-empty
     * string under its own key. usr is put into the map before AccountBase.addSignature is called
     * on it. The map is then turned into a query string appended to the extra-resource URL.
     */
    public static void requestBookExtras(String bookIds, String voiceIds, String albumIds) {
        if (!StringUtil.isEmpty(bookIds) || !StringUtil.isEmpty(voiceIds) || !StringUtil.isEmpty(albumIds)) {
            HttpChannel httpChannel = new HttpChannel();
            httpChannel.setListener(new ShelfExtraListener());
            ArrayMap arrayMap = new ArrayMap<>();
            if (!StringUtil.isEmpty(bookIds)) {
                arrayMap.put("ids", bookIds);
            }
            if (!StringUtil.isEmpty(voiceIds)) {
                arrayMap.put("tingIds", voiceIds);
            }
            if (!StringUtil.isEmpty(albumIds)) {
                arrayMap.put("albumIds", albumIds);
            }
            arrayMap.put("usr", Account.getInstance().getUserName());
            AccountBase.addSignature(arrayMap);
            httpChannel.get(URL.appendURLParamNoSign(URL.URL_BOOKRESOURCE_EXTRA) + "&" + Util.getUrledParamStr(arrayMap, "usr"));
        }
    }

    /**
     * A null info is ignored. Type 24 gets an author line built with links over a plain translator
     * line. Any other type gets a player line over a plain author line, where the player text is
     * used as-is for type 27 and parsed as a name array otherwise. The lines are joined by a
     * newline only when both exist, and toString keeps the text without its spans.
     */
    static void fillExtraInfo(BookExtraInfo bookExtraInfo) {
        if (bookExtraInfo != null) {
            SpannableStringBuilder buildPlainOrLinkText;
            SpannableStringBuilder buildPlainOrLinkText2;
            if (24 == bookExtraInfo.bookType) {
                buildPlainOrLinkText = buildAuthorText(true, APP.getString(R.string.author_pre), bookExtraInfo.authorJson);
                buildPlainOrLinkText2 = buildAuthorText(false, APP.getString(R.string.translator_pre), bookExtraInfo.translatorJson);
            } else {
                buildPlainOrLinkText = buildPlainOrLinkText(27 == bookExtraInfo.bookType, APP.getString(R.string.player_pre), bookExtraInfo.player);
                buildPlainOrLinkText2 = buildAuthorText(false, APP.getString(R.string.author_pre), bookExtraInfo.authorJson);
            }
            String separator = (buildPlainOrLinkText == null || buildPlainOrLinkText2 == null) ? "" : "\n";
            bookExtraInfo.authorInfoProvider = (buildPlainOrLinkText == null ? "" : buildPlainOrLinkText.toString()) + separator + (buildPlainOrLinkText2 == null ? "" : buildPlainOrLinkText2.toString());
            bookExtraInfo.coverImageUrlProvider = getCoverUrl(bookExtraInfo.bookType, bookExtraInfo.bookId);
        }
    }

    /**
     * When plain is set, the text is wrapped unchanged, or null when empty, and prefix is not
     * used. Otherwise the text is parsed like an author array, with the prefix and without links.
     */
    @VersionCode(10800)
    public static SpannableStringBuilder buildPlainOrLinkText(boolean plain, String prefix, String text) {
        return plain ? TextUtils.isEmpty(text) ? null : new SpannableStringBuilder(text) : buildAuthorText(false, prefix, text);
    }
}
