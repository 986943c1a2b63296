package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

/**
 * File helpers on path strings.
 */
public class FILE {

    public static boolean isExist(String path) {
        return !StringUtil.isEmpty(path) && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return !StringUtil.isEmpty(path) && new File(path).isDirectory();
    }

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the directory part of path (all of it when path ends with '/') and returns it. */
    public static File createDirWithFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        File dir = path.endsWith("/") ? new File(path) : new File(path).getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Makes an empty file at path (with its folders), replacing what was there. */
    public static boolean createEmptyFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        createDirWithFile(path);
        try {
            if (f.exists()) {
                f.delete();
            }
            return f.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists() && f.delete();
    }

    /**
     * Deletes a file by first renaming it, so that a file of the same name can be created at
     * once while the old one goes away.
     */
    public static boolean deleteFileSafe(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File tmp = new File(file.getAbsolutePath() + "." + System.currentTimeMillis() + ".del");
        if (file.renameTo(tmp)) {
            return tmp.delete();
        }
        return file.delete();
    }

    public static boolean deleteFileSafe(String path) {
        return !StringUtil.isEmpty(path) && deleteFileSafe(new File(path));
    }

    /** Deletes the directory with everything in it. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    /** Renames the directory away first, then deletes it (see deleteFileSafe). */
    public static boolean deleteDirectorySafe(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File tmp = new File(dir.getAbsolutePath() + "." + System.currentTimeMillis() + ".del");
        return dir.renameTo(tmp) ? deleteDirectory(tmp) : deleteDirectory(dir);
    }

    public static boolean rename(String from, String to) {
        if (StringUtil.isEmpty(from) || StringUtil.isEmpty(to)) {
            return false;
        }
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(to);
        createDirWithFile(to);
        if (dst.exists()) {
            dst.delete();
        }
        return src.renameTo(dst);
    }

    public static long getSize(String path) {
        return StringUtil.isEmpty(path) ? 0 : new File(path).length();
    }

    /** Total size of the files under the directory. */
    public static long getSizeDir(String path) {
        if (StringUtil.isEmpty(path)) {
            return 0;
        }
        return sizeOf(new File(path));
    }

    private static long sizeOf(File f) {
        if (!f.isDirectory()) {
            return f.length();
        }
        long size = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                size += sizeOf(c);
            }
        }
        return size;
    }

    /** Size in bytes as "12B", "3.5K", "1.2M" or "2.01G". */
    public static String getFormatSize(int size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "M";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "G";
    }

    /** File name with its extension. */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        int i = path.lastIndexOf('/');
        return i < 0 ? path : path.substring(i + 1);
    }

    /** File name without its extension. */
    public static String getNameNoPostfix(String path) {
        String name = getName(path);
        if (name == null) {
            return null;
        }
        int i = name.lastIndexOf('.');
        return i <= 0 ? name : name.substring(0, i);
    }

    /** Extension without the dot, "" when there is none. */
    public static String getExt(String path) {
        String name = getName(path);
        if (name == null) {
            return "";
        }
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    /** Text of the file as UTF-8, null when it can't be read. */
    public static String read(String path) {
        byte[] data = readToByte(path);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readToByte(String path) {
        if (!isExist(path)) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Reads length bytes at offset of the file into buf at bufOffset; true when all were read.
     */
    public static boolean readData(String path, int offset, int length, byte[] buf, int bufOffset) {
        if (!isExist(path) || buf == null) {
            return false;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            raf.seek(offset);
            raf.readFully(buf, bufOffset, length);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(raf);
        }
    }

    public static boolean writeFile(byte[] data, String path) {
        return writeFileReturnError(data, path) == null;
    }

    /** Writes data to path (creating its folders); null on success, else the error's text. */
    public static String writeFileReturnError(byte[] data, String path) {
        if (data == null || StringUtil.isEmpty(path)) {
            return "invalid argument";
        }
        FileOutputStream out = null;
        try {
            createDirWithFile(path);
            out = new FileOutputStream(path);
            out.write(data);
            out.flush();
            return null;
        } catch (IOException e) {
            return e.toString();
        } finally {
            close(out);
        }
    }

    /** Copies the stream to the file (and closes it); the byte count, or -1 on failure. */
    public static int copy(InputStream in, String path) {
        if (in == null || StringUtil.isEmpty(path)) {
            return -1;
        }
        FileOutputStream out = null;
        try {
            createDirWithFile(path);
            out = new FileOutputStream(path);
            byte[] buf = new byte[8192];
            int total = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
            out.flush();
            return total;
        } catch (IOException e) {
            return -1;
        } finally {
            close(in);
            close(out);
        }
    }

    public static int copy(String from, String to) {
        if (!isExist(from)) {
            return -1;
        }
        try {
            return copy(new FileInputStream(from), to);
        } catch (IOException e) {
            return -1;
        }
    }

    /** Copies an asset of the app to a file; the byte count, or -1. */
    public static int copyAssets(String assetName, String path) {
        try {
            return copy(APP.getAppContext().getAssets().open(assetName), path);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Unpacks the downloaded skin of that name into its skin folder unless it is there already;
     * true when the skin's "zy.skin" is in place.
     */
    public static boolean initUnzipSkinPath(String name) {
        String dst = FileDownloadConfig.getSkinUnzipDstPath(name);
        if (isExist(dst + File.separator + "zy.skin")) {
            return true;
        }
        String zip = FileDownloadConfig.getDownloadFullPath(name);
        if (!isExist(zip)) {
            return false;
        }
        new ZipUtil().unzip(zip, dst + File.separator, true);
        return isExist(dst + File.separator + "zy.skin");
    }

    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do with a stream that won't close
            }
        }
    }
}
