/*
 * Describes one entry of a local file listing, built by load from a java.io.File. A folder records
 * its child count in size. A file records its byte length, its extension in fileName, its name
 * without extension and a type code derived from the extension; both kinds get a sort key. Three
 * comparators put folders first and then order entries by sort key, length or modification time.
 * Static helpers turn an extension or a path into a type code, and the LocalFileInfo methods
 * expose the type and paths.
 */
package app.bookshelf.model;

import com.torbedor.iReader.JNI.core;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 *
 * 文件节点模型类
 * 单个节点
 */

public final class LocalFile implements Serializable, LocalFileInfo {
    private static final long serialVersionUID = -856572194359751574L;
    
    public static final int FLAG_ON = 1;
    
    public static final int FLAG_OFF = 0;
    
    public String parentPath;
    
    public boolean isReadable;
    
    /**
     * 文件，路径+名字
     */
    public File file;
    
    /**
     * 文件名，不含后缀名
     */
    public String name;
    /**
     * 拼音
     */
    public String sortName;
    
    /**
     * 是否为文件夹
     */
    public boolean folder = false;
    
    /**
     * 文件大小，文件夹为子文件个数
     */
    public long size;
    
    /**
     * 文件类型，type
     */
    public int type;
    
    /**
     * 后缀名
     */
    public String fileName;
    
    /**
     * 本地文件状态，FLAG_ON或FLAG_OFF
     */
    public int status = FLAG_ON;
    
    /**
     * 设置隐藏，true隐藏
     */
    public boolean isHidden;
    
    public boolean   isSelected;
    
    public LocalFile() {
    }
    
    /**
     * Passes a null sort key so that load computes the pinyin from the name.
     */
    public LocalFile(File file) {
        load(file, null);
        isHidden = false;
    }
    
    /**
     * 加载文件
     * 
     * @param file
     * @param sortName 为空时由文件名生成拼音
     */
    public void load(File file, String sortName) {
        try {
            // load leaves status at FLAG_OFF, so a loaded entry reports isReady false and, when it
            // is a file, isPendingFile true; an entry made with the no-argument constructor starts
            // at FLAG_ON.
            status = 0;
            this.file = file;
            //设置文件类型
            if (this.file.isDirectory()) {
                folder = true;
                // listFiles returns null on an I/O error; size then keeps its earlier value, which
                // is 0 on a new entry.
                File[] fileArray = this.file.listFiles();
                //文件夹下子文件的个数
                if (fileArray != null) {
                    size = fileArray.length;
                }
                // A folder keeps its full name, including any dot, and its type is left unchanged.
                name = this.file.getName();
            } else {
                folder = false;
                File tmp = this.file;
                String absolutePath = tmp.getName();
                // Only the last dot splits the name: "a.tar.gz" gives extension "gz" and name
                // "a.tar". "README" has no dot, so the whole name becomes the extension and the
                // type is -1.
                int dot = absolutePath.lastIndexOf('.');
                if (-1 != dot) {
                    absolutePath = absolutePath.substring(dot + 1);
                }
                // Case is ignored here: "Book.EPUB" yields type 5, the value isEpub tests.
                type = getTypeFromExtension(absolutePath);
                this.fileName = absolutePath;
                name = tmp.getName();
                int nameDot = name.lastIndexOf(".");
                if (-1 != nameDot) {
                    name = name.substring(0, nameDot);
                }
                size = tmp.length();
            }
            if(sortName == null) {//如果为空 自动获取
                this.sortName = core.getPinYinStr(name);
            } else {
                this.sortName = sortName;
            }   
        } catch (Exception e) {
            // Errors are only printed. With a null file, isDirectory throws after status and file
            // are set, and the other fields stay as they were.
            e.printStackTrace();
        }
    }
    
    /**
     * @param path
     * @return 获取本地书类型
     */
    public final static int getTypeFromPath(String path) {
        // Example: "/books/Tale.EPUB" gives 5 and "a.zyepub" gives 24; "notes", with no dot, is
        // compared whole and falls through to 11.
        File file = new File(path);
        String name = file.getName();
        int dotPos = name.lastIndexOf('.');
        if (-1 != dotPos) {
            name = name.substring(dotPos + 1);
        }
        name = name.toLowerCase();
        if (name.equalsIgnoreCase("epub")) {
            return 5;
        } else if (name.equals("zyepub")) {
            return 24;
        } else if (name.equalsIgnoreCase("voice")) {
            return 26;
        } else if (name.equalsIgnoreCase("album")) {
            return 27;
        } else {
            // Unlike getTypeFromExtension, this gives unmatched names 11 rather than -1, and
            // images have no code of their own here.
            return 11;
        }
    }
    
    /**
     * @return 是否为文件
     */
    public boolean isFile() {
        return !folder;
    }
    
    /**
     * @return 文件夹
     */
    public boolean isFolder() {
        return folder;
    }
    
    /**
     * @return 符合要求文件
     */
    public boolean isReady() {
        return (status == FLAG_ON);
    }
    
    /**
     * @return 状态为FLAG_OFF的文件
     */
    public boolean isPendingFile() {
        return (status == FLAG_OFF && isFile());
    }
    
    /**
     * @return 是否为图片文件
     */
    public final boolean isImage() {
        return (type == 6);
    }
    
    /**
     * @return 是否为EPUB文件
     */
    public final boolean isEpub() {
        return (type == 5);
    }
    
    /**
     * @return 文件类型
     */
    public int getTypeCode() {
        return type;
    }
    
    @Override
    public int getType() {
        return type;
    }
    
    @Override
    public String getFilePath() {
        // Unlike getAbsolutePath, this has no null check and throws NullPointerException when no
        // file is loaded.
        return file.getAbsolutePath();
    }
    
    /**
     * 获取父路径
     * 
     * @return 以"/"结尾的父路径
     */
    public String getParentPath() {
        String path = getAbsolutePath();
        // The trailing slash is kept: "/sdcard/books/a.txt" gives "/sdcard/books/". With no slash,
        // or no file, the result is an empty string.
        path = path.substring(0, path.lastIndexOf("/") + 1);
        return path;
    }
    
    @Override
    public String getAbsolutePath() {
        if (file == null) {
            return "";
        }
        return file.getAbsolutePath();
    }
    
    /**
     * @return 返回本次文件的名字
     */
    public String getName2() {
        return name;
    }
    
    /**
     * 文件名排序
     * 
     */
    public static class NameComparator implements Comparator {
        /**
         * Folders sort before files. Within each group a null sortName sorts first, and the rest
         * follow String.compareTo, which orders by UTF-16 code unit, so case matters.
         */
        public int compareByName(LocalFile node1, LocalFile node2) {
            if (node1.isFolder() && !node2.isFolder()) {
                return -1;
            }
            if (node2.isFolder() && !node1.isFolder()) {
                return 1;
            }
            	
           if(null == node1.sortName && null == node2.sortName) {
        	   return 0;
           } else if(null == node1.sortName) {
        	   return -1;
           } else if(null == node2.sortName) {
        	   return 1;
           } else {
        	   return node1.sortName.compareTo(node2.sortName); 
           }
        }
        
        @Override
        public int compare(Object object1, Object object2) {
            // This is a raw Comparator, so any element that is not a LocalFile throws
            // ClassCastException.
            LocalFile node1 = (LocalFile)object1;
            LocalFile node2 = (LocalFile)object2;
            return compareByName(node1, node2);
        }
    }
    
    /**
     * 文件大小排序
     * 
     */
    public static class SizeComparator implements Comparator {
        public int compareBySize( LocalFile node1,  LocalFile node2) {
           // Lengths come from the file, not the size field, so two folders compare by the length
           // File reports for the directories rather than by child count. Files go smallest first.
           long Len1 =  node1.file.length();
           long Len2 =  node2.file.length();
            if (node1.isFolder() && ! node2.isFolder()) {
                return -1;
            }
            if ( node2.isFolder() && !  node1.isFolder()) {
                return 1;
            }
            if (Len1 > Len2) {
                return 1;
            } else if (Len1 < Len2) {
                return -1;
            } else {
                return 0;
            }
        }
        
        @Override
        public int compare(Object object1, Object object2) {
            LocalFile node1 = (LocalFile)object1;
            LocalFile node2 = (LocalFile)object2;
            return compareBySize(node1, node2);
        }
    }
    
    /**
     * 更新时间排序
     * 
     */
    public static class ModifiedTimeComparator implements Comparator {
        public int compareByModified( LocalFile node1,  LocalFile node2) {
            long time1 =  node1.file.lastModified();
            long time2 =  node2.file.lastModified();
            
            if (node1.isFolder() && ! node2.isFolder()) {
                return -1;
            }
            if ( node2.isFolder() && !  node1.isFolder()) {
                return 1;
            }
            
            // Newer files come first, because a later lastModified time returns -1.
            if (time1 < time2) {
                return 1;
            } else if (time1 > time2) {
                return -1;
            } else {
                return 0;
            }
        }
        
        @Override
        public int compare(Object object1, Object object2) {
            LocalFile node1 = (LocalFile)object1;
            LocalFile node2 = (LocalFile)object2;
            return compareByModified(node1, node2);
        }
    }
    
    /**
     * 从后缀获取type
     * 
     * @param extension
     * @return 未知后缀返回-1
     */
    public static int getTypeFromExtension(String extension) {
        // Matching ignores case: "JPEG" and "png" give 6, and "txt" gives -1; a null extension
        // throws NullPointerException.
        String exension = extension.toLowerCase();
        int fileType = -1;
        if (exension.equals("epub")) {
            fileType = 5;
        } else if (exension.equals("jpg") || exension.equals("png")
                || exension.equals("gif") || exension.equals("bmp")
                || exension.equals("jpeg")) {
            fileType = 6;
        } else if (exension.equals("zyepub")) {
            fileType = 24;
        }  
        
        return fileType;
    }
}
