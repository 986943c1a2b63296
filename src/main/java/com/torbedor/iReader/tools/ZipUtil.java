package com.torbedor.iReader.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archives on disk, and zlib / gzip byte compression for request and response bodies.
 */
public class ZipUtil {

    private static final String TAG = "ZipUtil";

    /** zlib-deflates the bytes; null on null input. */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Inflates zlib bytes; null when they are not zlib data. */
    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2 + 16);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            LOG.e(e);
            return null;
        } finally {
            inflater.end();
        }
    }

    /** gzips the bytes; null on null input. */
    public static byte[] gzip(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(data);
            gz.close();
            return out.toByteArray();
        } catch (IOException e) {
            LOG.e(e);
            return null;
        }
    }

    /** Un-gzips the bytes; null when they are not gzip data. */
    public static byte[] unzip(byte[] data) {
        if (data == null) {
            return null;
        }
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LOG.e(e);
            return null;
        } finally {
            FILE.close(in);
        }
    }

    /**
     * Extracts the entries whose path starts with prefix (all entries when prefix is empty) into
     * destDir, keeping their paths. tag names the caller's copy in the log.
     */
    public static boolean unzip(String zipPath, String destDir, String prefix, String tag) {
        LOG.D(TAG, "unzip " + zipPath + " " + prefix + " " + tag);
        return extract(zipPath, destDir, prefix, false, null);
    }

    /** Extracts the native libraries under libPath of the package into libDir. */
    public static boolean unzipLibs(String apkPath, String libDir, String libPath, String pathInfo) {
        return unzip(apkPath, libDir, libPath, pathInfo);
    }

    /** Extracts the folder of that name (with its paths) from the archive into destDir. */
    public static boolean unzipFolder(String zipPath, String destDir, String folder) {
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        return extract(zipPath, destDir, prefix, false, null);
    }

    /** Extracts the whole archive into destDir; overwrite replaces existing files. */
    public boolean unzip(String zipPath, String destDir, boolean overwrite) {
        return extract(zipPath, destDir, null, !overwrite, null);
    }

    /**
     * Installs a plug-in archive: extracts it into destDir, and the plug-in's own package
     * (".jar"/".apk" entries) under the install's pathInfo name, so that versions don't clash.
     */
    public boolean unzip(String pluginName, String pathInfo, String zipPath, String destDir, boolean overwrite) {
        LOG.D(TAG, "unzip plugin " + pluginName + " as " + pathInfo);
        return extract(zipPath, destDir, null, !overwrite, pathInfo);
    }

    private static boolean extract(String zipPath, String destDir, String prefix, boolean keepExisting,
                                   String packageName) {
        if (!FILE.isExist(zipPath) || StringUtil.isEmpty(destDir)) {
            return false;
        }
        String dir = destDir.endsWith("/") ? destDir : destDir + "/";
        FILE.createDir(dir);
        ZipFile zip = null;
        try {
            File root = new File(dir).getCanonicalFile();
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!StringUtil.isEmpty(prefix) && !name.startsWith(prefix)) {
                    continue;
                }
                if (packageName != null && !entry.isDirectory() && name.indexOf('/') < 0
                        && (name.endsWith(".jar") || name.endsWith(".apk"))) {
                    name = packageName + name.substring(name.lastIndexOf('.'));
                }
                File out = new File(root, name);
                // entries must stay inside the destination
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(root.getPath()) && !outPath.startsWith(root.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (keepExisting && out.exists()) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                if (FILE.copy(in, out.getAbsolutePath()) < 0) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        } finally {
            FILE.close(zip);
        }
    }
}
