/*
 * Holds one bookshelf entry: its identity, names, paths, reading and sort state, and an optional
 * nested list of entries in books. FastJSON writes only bId, bType, bName, readTime, author and
 * books, so a nested list carries just those keys per entry; every other field is marked
 * serialize=false. The pinyin name, pinyin search key and uuid are filled lazily on first get and
 * then cached. Identity depends on kind: kind-2 entries are keyed by codeKey, the rest by uuid,
 * bookType and timestamp.
 */
package app.bookshelf.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.reject.VersionCode;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 书籍信息类
 * 
 * 使用FastJSON进行序列化/反序列化
 */
public class BookInfo2 {
    
    // ==================== JSON序列化字段与其他字段 ====================
    
    /**
     * 书籍ID
     * JSON字段名：bId
     */
    @JSONField(name = "bId")
    public int bookId;
    
    /**
     * 书籍类型
     * JSON字段名：bType
     */
    @JSONField(name = "bType")
    public int bookType;
    
    /**
     * 书籍名称
     * JSON字段名：bName
     */
    @JSONField(name = "bName")
    public String bookName = "";
    
    /**
     * serialize=false keeps a field out of FastJSON output only; a matching key is still read when
     * parsing.
     */
    @JSONField(serialize = false)
    public String path = "";
    
    /**
     * 书籍UUID，为空时由getUuid()随机生成
     */
    @JSONField(serialize = false)
    public String uuid = "";
    
    /**
     * The copy constructor assigns the same object, so both copies see later changes to it.
     */
    @JSONField(serialize = false)
    public ProgressInfo progress;
    
    @JSONField(serialize = false)
    public boolean hidden;
    
    /**
     * JSON字段名：readTime
     */
    @JSONField(name = "readTime")
    public String readTime;
    
    @JSONField(serialize = false)
    public int sortIndex;
    
    @JSONField(serialize = false)
    public boolean isTop;
    
    /**
     * 作者名称
     * JSON字段名：author
     */
    @JSONField(name = "author")
    public String author = "";
    
    @JSONField(serialize = false)
    public String coverUrl = "";
    
    /**
     * 书名拼音，由getPinyinName()按需生成
     */
    @JSONField(serialize = false)
    public String pinyinName = "";
    
    /**
     * 书名检索拼音，由getPinyinSearchKey()按需生成
     */
    @JSONField(serialize = false)
    public String pinyinSearchKey = "";
    
    @JSONField(serialize = false)
    public int index = 0;
    
    @JSONField(serialize = false)
    public int group;
    
    @JSONField(serialize = false)
    public String coverPath = "";
    
    @JSONField(serialize = false)
    public String localPath = "";
    
    @JSONField(serialize = false)
    public String sourceUrl;
    
    @JSONField(serialize = false)
    public int currentChapter;
    
    @JSONField(serialize = false)
    public int chapterCount;
    
    @JSONField(serialize = false)
    public int pageCount;
    
    @JSONField(serialize = false)
    public int progressPercent;
    
    @JSONField(serialize = false)
    public String lastChapter;
    
    @JSONField(serialize = false)
    public long minSize = 100000000;
    
    @JSONField(serialize = false)
    public long maxSize = 100000000;
    
    @JSONField(serialize = false)
    public byte flags;
    
    @JSONField(serialize = false)
    public boolean selected = false;
    
    @JSONField(serialize = false)
    public boolean isLocal;
    
    @JSONField(serialize = false)
    public String encoding;
    
    @JSONField(serialize = false)
    public int readCount;
    
    @JSONField(serialize = false)
    public String cover;
    
    @JSONField(serialize = false)
    public String publisher;
    
    @JSONField(serialize = false)
    public String isbn;
    
    @JSONField(serialize = false)
    public String intro;
    
    @JSONField(serialize = false)
    public String category;
    
    @JSONField(serialize = false)
    public String tags;
    
    @JSONField(serialize = false)
    public int wordCount;
    
    @JSONField(serialize = false)
    public String language;
    
    @JSONField(serialize = false)
    public boolean isEncrypted;
    
    @JSONField(serialize = false)
    public int version;
    
    @JSONField(serialize = false)
    public boolean isHiddenBook;
    
    @JSONField(serialize = false)
    public int sortWeight;
    
    @JSONField(serialize = false)
    public int sortOrder;
    
    @JSONField(serialize = false)
    public int status = 0;

    /** 1 once the book's row has been written by the cloud sync. */
    @JSONField(serialize = false)
    public int syncState;
    
    @JSONField(serialize = false)
    public String pinyinAuthor;
    
    @JSONField(serialize = false)
    public String pinyinAuthorSearch;
    
    /**
     * 参与hashCode和equals比较的时间戳
     */
    @JSONField(serialize = false)
    public long timestamp;
    
    @JSONField(serialize = false)
    public long addedTime;
    
    @JSONField(serialize = false)
    public int level;
    
    @JSONField(serialize = false)
    public String md5;
    
    @JSONField(serialize = false)
    public String ext;
    
    @JSONField(serialize = false)
    public String folder;
    
    @JSONField(serialize = false)
    public boolean isCloud;

    /**
     * This is the whole identity of a kind-2 entry in equals and hashCode; for other kinds it is
     * only added into the hash.
     */
    @JSONField(serialize = false)
    public int codeKey;
    
    /**
     * 为2时按codeKey判断相等
     */
    @JSONField(serialize = false)
    public int kind;
    
    /**
     * 书籍下的子项列表
     * JSON字段名：books
     */
    @JSONField(name = "books")
    public ArrayList<BookInfo2> books;
    
    @JSONField(serialize = false)
    public boolean isChecked;
    
    /**
     * 默认构造函数
     */
    public BookInfo2() {
    }
    
    /**
     * 从其他书籍信息对象复制数据（不复制books）
     * 
     * @param other 要复制的书籍信息对象
     */
    public BookInfo2(BookInfo2 other) {
        // Copies every field except books and syncState, which stay null and 0. References such as
        // progress are shared with other, and cached pinyin and uuid values come along, so the
        // copy equals an original of the same class.
        timestamp = other.timestamp;
        bookName = other.bookName;
        path = other.path;
        uuid = other.uuid;
        progress = other.progress;
        hidden = other.hidden;
        bookType = other.bookType;
        sortIndex = other.sortIndex;
        bookId = other.bookId;
        isTop = other.isTop;
        flags = other.flags;
        
        author = other.author;
        coverUrl = other.coverUrl;
        pinyinName = other.pinyinName;
        pinyinSearchKey = other.pinyinSearchKey;
        index = other.index;
        coverPath = other.coverPath;
        localPath = other.localPath;
        sourceUrl = other.sourceUrl;
        chapterCount = other.chapterCount;
        currentChapter = other.currentChapter;
        pageCount = other.pageCount;
        lastChapter = other.lastChapter;
        progressPercent = other.progressPercent;
        minSize = other.minSize;
        maxSize = other.maxSize;
        selected = other.selected;
        isLocal = other.isLocal;
        encoding = other.encoding;
        readTime = other.readTime;
        readCount = other.readCount;
        cover = other.cover;
        publisher = other.publisher;
        isbn = other.isbn;
        intro = other.intro;
        category = other.category;
        tags = other.tags;
        wordCount = other.wordCount;
        language = other.language;
        isEncrypted = other.isEncrypted;
        version = other.version;
        isHiddenBook = other.isHiddenBook;
        sortWeight = other.sortWeight;
        sortOrder = other.sortOrder;
        status = other.status;
        pinyinAuthor = other.pinyinAuthor;
        pinyinAuthorSearch = other.pinyinAuthorSearch;
        
        addedTime = other.addedTime;
        level = other.level;
        md5 = other.md5;
        ext = other.ext;
        folder = other.folder;
        isCloud = other.isCloud;
        group = other.group;
        codeKey = other.codeKey;
        kind = other.kind;
        isChecked = other.isChecked;
    }
    
    /**
     * 获取拼音名称，为空时由书名生成
     * 
     * @return 书名的拼音字符串
     */
    @JSONField(serialize = false)
    public String getPinyinName() {
        // TextUtils.isEmpty treats null and an empty string alike, so either triggers computation.
        // The result stays cached, and a later change to bookName is not reflected until
        // pinyinName is cleared.
        if (TextUtils.isEmpty(pinyinName)) {
            pinyinName = core.getPinYinStr(bookName);
        }
        return pinyinName;
    }
    
    /**
     * 获取搜索拼音键，为空时由书名生成
     * 
     * @return 搜索用的拼音字符串
     */
    @JSONField(serialize = false)
    public String getPinyinSearchKey() {
        if (TextUtils.isEmpty(pinyinSearchKey)) {
            // Computed by SearchLocalBookUtil rather than core, and cached the same way as
            // pinyinName.
            pinyinSearchKey = SearchLocalBookUtil.getPinYin(bookName);
        }
        return pinyinSearchKey;
    }
    
    /**
     * Kind-2 books hash by codeKey only. Other books combine uuid, bookType plus codeKey, and the
     * timestamp folded from 64 to 32 bits by XORing its high and low halves.
     */
    @Override
    public int hashCode() {
        if (isTypeTwo()) {
            // The hash is codeKey itself, which matches equals, since equals compares only codeKey
            // for kind-2 entries.
            return codeKey;
        }
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
        // bookType and codeKey are summed before mixing, so bookType 3 with codeKey 4 adds the
        // same 7 as bookType 4 with codeKey 3.
        result = prime * result + bookType + codeKey;
        // Example: timestamp 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, whose low 32 bits
        // cast to int are 3.
        result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
    
    /**
     * For entries that are not kind 2, only uuid, bookType and timestamp decide equality; bookId,
     * bookName, codeKey and the rest are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The class must match exactly, so a subclass instance never equals a plain BookInfo2 with
        // the same keys.
        if (getClass() != obj.getClass())
            return false;
        BookInfo2 other = (BookInfo2) obj;
        // An entry of kind 2 never equals one of any other kind, even with an equal codeKey or
        // uuid.
        if (other.isTypeTwo() != this.isTypeTwo()) {
            return false;
        }
        if (isTypeTwo()) {
            if (codeKey != other.codeKey) {
                return false;
            }
        } else {
            // This reads the field directly rather than calling getUuid, so a null uuid equals
            // only null and an empty string equals only an empty string; no uuid is generated
            // here.
            if (uuid == null) {
                if (other.uuid != null)
                    return false;
            } else if (!uuid.equals(other.uuid))
                return false;
            if (bookType != other.bookType)
                return false;
            if (timestamp != other.timestamp)
                return false;
        }
        return true;
    }

    /**
     * 获取书籍UUID
     * 如果UUID为空，则随机生成
     * 
     * @return 书籍的唯一标识符
     */
    @JSONField(serialize = false)
    public String getUuid() {
        // A null or empty uuid gets a fresh random value once, and it then stays. Because hashCode
        // and equals read this field, calling getUuid on an entry with an empty uuid changes both
        // results for it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }
    
    /**
     * 判断kind是否为2
     * 
     * @return true表示kind为2
     */
    @JSONField(serialize = false)
    @VersionCode(10700)
    public boolean isTypeTwo() {
        // Only kind 2 counts; kinds 0, 1, 3 and so on take the uuid-based branch everywhere.
        return 2 ==kind;
    }
    
    /**
     * 判断是否为临时书籍
     * 即kind不为2，且书籍ID为0的书籍
     * 
     * @return true表示是临时书籍
     */
    @JSONField(serialize = false)
    @VersionCode(11500)
    public boolean isTemporary() {
        // Example: kind 0 with bookId 0 is temporary; kind 2 with bookId 0 is not, and neither is
        // kind 0 with bookId 7.
        return !isTypeTwo() && bookId == 0;
    }
}
