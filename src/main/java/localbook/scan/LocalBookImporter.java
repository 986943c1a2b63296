/*
 * Imports books from the local book folder into the bookshelf database and keeps watching that
 * folder. scan sets a new scan token and hands the directory listing to an ImportTask on the
 * TaskExecutor; the task calls back into the static helpers here to sort entries, test formats,
 * insert books and check whether its token is still current. startWatching attaches a
 * RootDirObserver to the folder and a SubDirObserver to each subfolder; their events feed
 * handleFileEvent, which tracks files still being written in creatingFiles and starts a rescan
 * with DefaultScanListener when a tracked file finishes writing.
 */
package localbook.scan;

import android.content.Context;
import android.os.FileObserver;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.eink.EinkPageDialog;
import reader.helper.BookFormatUtils;
import executor.TaskExecutor;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 本地导书 <br/>
 * 1. 将本地书籍目录中的书导入书架，子文件夹中的书导入以“导入-”类前缀命名的书架分组 <br/>
 * 2. 监听本地书籍目录及其子目录下的文件增删动作 <br/>
 */
public class LocalBookImporter {
    /**
     * Put before every folder-derived group name built by buildFolderName.
     */
    private final static String folderPrefix = APP.getString(R.string.localbook_bookshelf_menu_import) + "-";
    private static long sizeLimit = 1_000_000_000;

    /**
     * Adds the fixed limit of 1,000,000,000 to the given value.
     */
    public static long addSizeLimit(long value) {
        return value + sizeLimit;
    }

    public static boolean isOverLimit(int sum) {
        // Zero counts as over the limit as well as anything above 1,000,000,000; e.g. 5 returns
        // false, 0 returns true.
        if(sum == 0 || sum > sizeLimit) {
            return true;
        }
        return false;
    }

    /**
     * 随机封面索引，0~2
     */
    public static int randomCoverIndex() {
        // The result becomes the initial cover path text in insertBook.
        return new Random().nextInt(3);
    }

    /**
     * 默认封面资源id
     *
     * @param coverIndex 封面索引，0~2
     */
    public static int getDefaultCoverResId(int coverIndex) {
        return R.drawable.icon_local_book_cover;
    }

    /**
     * 默认封面资源id，与书名无关
     *
     * @param bookName 书名
     */
    public static int getDefaultCoverResId(String bookName) {
        return R.drawable.icon_local_book_cover;
    }

    /**
     * onScanStart and input errors are reported on the thread that calls scan; finish and cancel
     * come from the executor thread running ImportTask.
     */
    public interface ScanListener {
        void onScanStart();

        void onScanFinish(int countExist, int countSuccess, int countNotSupport, int countError, int countIgnore);

        void onScanError(String error);

        // 同步被新的同步取消
        void onScanCancel();
    }

    private static FileObserver rootObserver;
    /**
     * Maps each watched subfolder path to its observer, so a folder is watched once and its
     * observer can be stopped when RootDirObserver sees the folder deleted.
     */
    static Map<String, FileObserver> subDirObservers;

    /**
     * 创建Observer，监听指定目录下的文件事件
     */
    public static void startWatching() {
        subDirObservers = new HashMap<>();
        String rootPath = PATH.getLocalBookDir();
        File rootDir = new File(rootPath);
        // Only the folder's direct subfolders get their own observer; deeper folders are not
        // watched.
        if (rootDir.isDirectory()) {
            // 监听根目录下的各个子文件夹
            File[] secondSubFiles = rootDir.listFiles(new DirectoryFilter());
            if (secondSubFiles != null) {
                for (File f : secondSubFiles) {
                    watchSubDirectory(f.getPath());
                }
            }

            // The root observer is given the root path as its base and forms event paths by
            // appending the reported name.
            rootObserver = new RootDirObserver(rootPath, FileObserver.CREATE | FileObserver.DELETE | FileObserver.CLOSE_WRITE, rootPath);
            rootObserver.startWatching();
        }
    }


    // 正在写入的文件（文件夹path -> 文件名）
    private static Map<String, Set<String>> creatingFiles;

    // 本地一次同步的唯一id
    private static volatile long scanToken;

    // region -------------------------------------------------------- 方法

    /**
     * 监听指定文件夹
     *
     * @param folderPath 文件夹绝对路径
     */
    static boolean watchSubDirectory(String folderPath) {
        if (StringUtil.isBlank(folderPath)) {
            return false;
        }

        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            return false;
        }

        if (subDirObservers == null) {
            subDirObservers = new HashMap<>();
        }

        final String subDirPath = folderPath;
        // The path key keeps repeated CREATE events for the same folder from adding a second
        // observer; the method still returns true, so the caller treats the event as handled.
        if (!subDirObservers.containsKey(subDirPath)) {
            FileObserver subDirObserver = new SubDirObserver(subDirPath, FileObserver.CLOSE_WRITE | FileObserver.CREATE, subDirPath);
            subDirObserver.startWatching();

            subDirObservers.put(subDirPath, subDirObserver);
            LocalBookImporter.log("增加监听[" + subDirPath + "]，当前监听子文件夹个数：" + subDirObservers.size());
        }
        return true;
    }

    /**
     * <b>监听文件事件</b>
     */
    static void handleFileEvent(String fullPath, String fileName, int event) {
        // region ====================================== 准备工作
        String parentPath = fullPath;
        // A trailing separator is cut so keys match File.getParent(), which isBeingCreated uses;
        // "/books/" becomes "/books".
        if (parentPath != null && parentPath.endsWith(File.separator)) {
            parentPath = parentPath.substring(0, parentPath.length() - 1);
        }
        // endregion

        if (event == FileObserver.CREATE) {
            if (creatingFiles == null) {
                creatingFiles = new HashMap<>();
            }

            Set<String> sm = creatingFiles.get(parentPath);
            if (sm == null) {
                sm = new HashSet<>();
                creatingFiles.put(parentPath, sm);

                LocalBookImporter.log("文件监控 - 加入sMapCreatingFiles，parentPath=" + parentPath);
            } else if (sm.size() > 200) {
                sm.clear(); // 集合过大时清空
            }

            sm.add(fileName);
            LocalBookImporter.log("文件监控 - 开始写入，" + fileName);
        } else if (event == FileObserver.DELETE) {
            // 删除文件
            boolean removeSuccess = false;
            if (creatingFiles != null) {
                Set<String> sm = creatingFiles.get(parentPath);
                if (sm != null) {
                    // Deleting a file that was still being written drops it from tracking, so no
                    // rescan fires for it.
                    removeSuccess = sm.remove(fileName);
                }
            }

            LocalBookImporter.log("文件监控 - 删除文件，ret=" + removeSuccess + ", fileName=" + fileName);
        } else if (event == FileObserver.CLOSE_WRITE) {
            // 写入完毕的文件若在写入列表中，刷新书架
            if (creatingFiles != null) {
                Set<String> sm = creatingFiles.get(parentPath);
                if (sm != null) {
                    // Only files whose CREATE was recorded trigger a rescan; a file rewritten in
                    // place without a CREATE event does not.
                    boolean removeSuccess = sm.remove(fileName);
                    if (removeSuccess) {
                        LocalBookImporter.refreshBookshelf();
                        LocalBookImporter.log("文件监控 - 写入完毕，执行刷新，当前正在写入数量=" + sm.size());
                    }
                }
            }
        }
    }

    /**
     * 文件是否正在写入中
     */
    static boolean isBeingCreated(File f) {
        // Returns true only if the file's parent path and name were recorded by a CREATE event and
        // not yet removed by CLOSE_WRITE or DELETE.
        boolean flag = false;
        if (creatingFiles != null && f != null) {
            String parent = f.getParent();
            Set<String> sm = creatingFiles.get(parent);
            if (sm != null) {
                flag = sm.contains(f.getName());
            }
            LocalBookImporter.log("文件是否正在创建中, ret=" + flag + ", parentPath=" + parent + ", " + f.getName());
        }
        return flag;
    }

    /**
     * 刷新书架
     */
    private static void refreshBookshelf() {
        // Rescans while skipping files still being written, reporting through DefaultScanListener.
        scan(new DefaultScanListener());
    }

    public static void scan(ScanListener listener) {
        scan(listener, true);
    }

    /**
     * 同步导书
     *
     * @param skipCreating 跳过正在创建中的文件
     */
    public static void scan(ScanListener listener, boolean skipCreating) {
        scanPath(PATH.getLocalBookDir(), listener, skipCreating);
    }

    public static void resetScanToken() {
        // A new token makes any running ImportTask stale, so it stops and reports onScanCancel at
        // its next check, without a new scan starting.
        scanToken = DATE.getFixedTimeStamp();
    }

    /**
     * 提示：导书路径
     */
    public static void showImportNotice(Context context) {
        EinkPageDialog builder = new EinkPageDialog(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.localbook_import_notice, null, false);
        TextView textView = layout.findViewById(R.id.localbook_import_notice_path);
        String path = PATH.getLocalBookDir();
        textView.setText(displayPath(path));
        builder.setView(layout, APP.getString(R.string.localbook_bookshelf_menu_import));
        builder.show();
    }

    /**
     * 转换展示的文件路径，用于文件显示层的路径选设置
     */
    private static String displayPath(String fileNamePath) {
        String robotPath = StorageUtils.getStoragePath();
        // 将存储根路径替换为人能识别的名称
        if (fileNamePath != null && fileNamePath.startsWith(robotPath)) {
            return "设备存储根目录" + File.separator
                    + fileNamePath.substring(robotPath.length());
        }
        return fileNamePath;
    }

    /**
     * 同步指定路径下的书籍
     *
     * @param path 目录路径
     * @param listener 回调
     * @param skipCreating 跳过正在创建中的文件
     */
    private static void scanPath(String path, ScanListener listener, boolean skipCreating) {
        // Each rejected input reports onScanError and starts no task, leaving the current token
        // and any running import untouched.
        if (StringUtil.isEmpty(path)) {
            if (listener != null) {
                listener.onScanError("参数异常：路径为空");
            }
            return;
        }

        File dir = new File(path);
        if (!dir.isDirectory() || !dir.exists()) {
            if (listener != null) {
                listener.onScanError("路径不存在：" + displayPath(path));
            }
            return;
        }

        final File[] files = dir.listFiles();

        int fileCount = files == null ? 0 : files.length;
        if (fileCount == 0) {
            if (listener != null) {
                listener.onScanError("路径内没有文件：" + displayPath(path));
            }
            return;
        }

        // 更新令牌，使之前未完成的同步取消
        final long timestamp = DATE.getFixedTimeStamp();
        scanToken = timestamp;

        if (listener != null) {
            // onScanStart runs on the calling thread before the import is queued.
            listener.onScanStart();
        }

        // The listing taken above is what the task imports; files added after this point wait for
        // the next scan.
        TaskExecutor.execute(new ImportTask(timestamp, listener, files, skipCreating));
    }

    // endregion

    // region -------------------------------------------------------- 工具

    static List<File> sortFiles(File[] files) {
        // Returns null rather than an empty list, which ImportTask treats as nothing to import.
        if (files == null || files.length == 0) {
            return null;
        }

        // The list is backed by the array, so sorting also reorders the array passed in.
        List<File> list = Arrays.asList(files);
        Collections.sort(list, new FileSortComparator());
        return list;
    }

    static String buildFolderName(String folderName) {
        if (folderName != null) {
            // e.g. "  My Long Folder Name " is trimmed and cut to "My Long Fold" before the prefix
            // is added.
            folderName = folderName.trim();// 去掉首尾空串
            if (folderName.length() > 12) {
                folderName = folderName.substring(0, 12);
            }
        }
        return folderPrefix + folderName;
    }

    /**
     * 若scanToken变化，执行回调说明停止
     */
    static boolean cancelIfStale(long timestamp, ScanListener callback) {
        // Only the task holding the latest token keeps running; onScanCancel is called on every
        // check that finds the token changed.
        boolean cancel = scanToken != timestamp;
        if (cancel && callback != null) {
            callback.onScanCancel();
        }
        return cancel;
    }

    /**
     * 文件夹内（含各级子文件夹）的文件总数<br/>
     * 不支持的书籍计入
     */
    static int countBooks(File dir) {
        // Returns 0 for null, missing or non-directory input.
        if (dir == null || !dir.isDirectory() || !dir.exists()) {
            return 0;
        }

        int sum = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    sum += countBooks(file);
                } else {
                    sum++;
                }
            }
        }
        return sum;
    }

    static boolean isSupportedBook(File file) {
        if (file != null && file.isFile()) {
            String fileName = file.getName();
            // The suffix test is case-sensitive, so "book.TXT" is not supported.
            if (fileName.endsWith(".txt") || fileName.endsWith(".epub")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 导入单本书到默认书架分组
     */
    static boolean importBook(File file, int order) {
        // Top-level books go to group 1 with mode 1; the order goes in the offset argument and
        // offsets is -1.
        int groupId = 1;
        String className = "全部图书";
        int offsets = order;

        return insertBook(file, 1, groupId, offsets, -1, className);
    }

    /**
     * 导入单本书到文件夹
     */
    static boolean importBookToFolder(File file, int groupId, String className, int order) {
        // Folder books use mode 3 and pass their order as offsets with offset -1, the reverse of
        // importBook.
        int mode = 3;
        int offset = -1;
        int offsets = order;

        return insertBook(file, mode, groupId, offset, offsets, className);
    }

    /**
     * 插入一本书
     */
    private static boolean insertBook(File file, int mode, int groupId, int offset, int offsets, String className) {
        // Returns true once the booklist insert yields an id above 0; an exception before that is
        // swallowed and gives false, which ImportTask counts as an error.
        boolean flag = false;
        try {
            String bookPath = file.getPath();

            String bookCoverPath = PATH.getCoverPathName(bookPath);
            BookItem bookItem = new BookItem(bookPath);
            // Until a cover is extracted, the cover path holds a random index 0 to 2 as text.
            bookItem.mCoverPath = "" + randomCoverIndex();
            bookItem.mBookSrc = 4;
            bookItem.mReadTime = System.currentTimeMillis();
            bookItem.mBookOverStatus = 1;

            // 获取书籍属性
            Book_Property bp = LayoutCore.getFileBookProperty(bookPath);
            // When the core reports no properties, the type comes from the file path, and author
            // and cover stay unset.
            if (bp == null) {
                // 获取不到属性时，按文件路径判断类型
                bookItem.mType = BookFormatUtils.getFileType(bookPath);
                LocalBookImporter.log("获取书封，core提取属性为空");
            } else {
                int bookType = bp.getBookType();
                bookItem.mType = bookType;
                LocalBookImporter.log("获取书封，core提取属性，type=" + bookItem.mType);
                bookItem.mAuthor = bp.getBookAuthor();
                // Only type 5 books get resource fields and an extracted cover.
                if (bookType == 5) {
                    bookItem.mResourceId = bp.getBookMagazineId();
                    bookItem.mResourceName = bp.getBookMagazineName();
                    bookItem.mResourceType = bp.getZYBookType();

                    // 抽出封面
                    if (!FILE.isExist(bookCoverPath)) {
                        String bookCoverCache = PATH.getCoverDir() + bookItem.mFile.hashCode();
                        // 提取封面 core
                        boolean ret0 = core.extractCover(bookItem.mFile, bookCoverCache);
                        LocalBookImporter.log("获取书封，core提取结果=" + ret0);
                        // If extraction or thumbnailing fails, the random index stays as the cover
                        // path.
                        if (ret0) {
                            try {
                                // 生成缩略图
                                BM.createThumnail(bookCoverCache, bookCoverPath);
                                FILE.delete(bookCoverCache);
                                bookItem.mCoverPath = bookCoverPath;
                            } catch (Exception e) {
                                LocalBookImporter.log("获取书封出错，" + e.getMessage());
                            }
                        }
                    } else {
                        bookItem.mCoverPath = bookCoverPath;
                    }
                }
            }

            bookItem.mClass = className;
            bookItem.mFolderId = groupId;

            long id = DBAdapter.getInstance().insert("booklist", null, DBAdapter.getInstance().bookItem2ContentValue(bookItem));
            if (id > 0) {
                flag = true;
                // The shelf row is only written after the book row got an id, and it uses that id.
                DBAdapter.getInstance().insertShelfItem(id, groupId, mode, offset, offsets, className);
            }
        } catch (Exception e) {
        }

        return flag;
    }
    // endregion

    // region -------------------------------------------------------- 日志
    public static void log(String msg) {
    }
    // endregion
}
