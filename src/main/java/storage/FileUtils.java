/*
 * Static file and string helpers. They give today's date as an int and check for blank text,
 * treating the word null as blank. They also copy a file through NIO channels and zip a list of
 * files or one file, deleting each source once it is written into the archive. An MD5 hex digest
 * completes the set, and the class also holds public constants.
 */
package storage;

import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    public static final boolean ENABLED = true;
    public static final int MAX_COUNT = 5;

    public static final String KEY_URL = "url";
    public static final String KEY_MAX_BOOK = "maxBook";
    public static final String KEY_S = "s";
    public static final String KEY_SN = "sn";
    public static final String KEY_A = "a";
    public static final String KEY_P = "p";
    public static final String KEY_D = "d";
    public static final String KEY_U = "u";

    /**
     * Gives yyyyMMdd in the device's default time zone as an int, so a later day always compares
     * greater.
     */
    public static int getTodayDate() {
        Date date = new Date();
        return Integer.parseInt(DateFormat.format("yyyyMMdd", date).toString());
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text is not blank; only null, empty or the word null in any letter case
        // are.
        if (text == null || text.equals("") || text.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites toFile through a 512-byte buffer: flip readies the bytes just read for writing,
     * and clear makes room for the next read. IO errors are printed, not thrown.
     */
    public static void copyFile(File readFile, File toFile) {
        try {
            FileInputStream fis = new FileInputStream(readFile);
            FileOutputStream fos = new FileOutputStream(toFile);
            ByteBuffer buffer = ByteBuffer.allocate(512); //缓冲区
            FileChannel inChannel = fis.getChannel(); //输入输出流管道
            FileChannel outChannel = fos.getChannel();
            while (inChannel.read(buffer) != -1) { //输入流读入
                buffer.flip();
                outChannel.write(buffer); //输出流写入
                buffer.clear();
            }
            inChannel.close();
            outChannel.close();
            fis.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each existing input becomes a top-level entry under its bare name and is deleted right after
     * being written; missing inputs are skipped. A null or empty list, or one with no existing
     * file, removes the output and throws.
     */
    public static void zipFiles(List<File> inputProvinceFiles, String outPutFilePath)
            throws Exception {
        File outPutFile = new File(outPutFilePath);
        outPutFile.createNewFile();

        boolean hasValidFile = false;
        FileInputStream fis = null;

        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outPutFile));
        int size = inputProvinceFiles == null ? 0 : inputProvinceFiles.size();
        for (int i = 0; i < size; i++) {
            File inputFile = inputProvinceFiles.get(i);
            if (!inputFile.exists()) {
                continue;//文件不存在
            }
            hasValidFile = true;
            // Only the file name is kept, so two inputs with the same name from different folders
            // make putNextEntry throw ZipException.
            ZipEntry entry = new ZipEntry(inputFile.getName());

            fis = new FileInputStream(inputFile);
            zos.putNextEntry(entry);

            byte[] buffer = new byte[4096];
            int bytes_read;
            while ((bytes_read = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, bytes_read);
            }
            zos.closeEntry();
            fis.close();

            inputFile.delete();
        }
        zos.finish();
        zos.close();

        if (!hasValidFile) {
            outPutFile.delete();
            throw new Exception();
        }
    }

    /**
     * Returns null when the input is missing. The input is deleted once it is zipped; if zipping
     * fails it is kept, the output is removed and an exception is thrown.
     */
    public static File zipSingleFile(File inputProvinceFile, String outPutFilePath)
            throws Exception {
        File outPutFile = null;
        ZipOutputStream zos = null;
        FileInputStream fis = null;
        boolean zipped = false;
        try {
            //文件不存在
            if (!inputProvinceFile.exists()) {
                // Marked zipped so the finally block neither throws nor has an output to delete,
                // and null is returned.
                zipped = true;
                return outPutFile;
            }
            outPutFile = new File(outPutFilePath);
            outPutFile.createNewFile();
            zos = new ZipOutputStream(new FileOutputStream(outPutFile));
            ZipEntry entry = new ZipEntry(inputProvinceFile.getName());
            fis = new FileInputStream(inputProvinceFile);
            zos.putNextEntry(entry);
            byte[] buffer = new byte[4096];
            int bytes_read;
            while ((bytes_read = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, bytes_read);
            }
            zipped = true;
        } catch (Throwable e) {
            // 失败时在 finally 中删除输出文件并抛出异常
        } finally {
            // Any Throwable above leaves zipped false and ends in the plain Exception thrown
            // below, without its cause. This includes a null input failing at exists.
            if (null != fis) {
                fis.close();
            }
            // The source is deleted only after its stream is closed, and only when zipping
            // completed.
            if (zipped && null != inputProvinceFile) {
                inputProvinceFile.delete();
            }
            if (null != zos) {
                zos.closeEntry();
                zos.finish();
                zos.close();
            }
            if (!zipped) {
                if (null != outPutFile)
                    outPutFile.delete();
                throw new Exception();
            }
        }
        return outPutFile;
    }

    /**
     * Hashes the bytes of s in the platform default charset and returns 32 lowercase hex digits. A
     * null input, or no MD5 provider, gives an empty string.
     */
    public static final String md5(String s) {
        if (s != null) {
            try {
                // Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest
                        .getInstance("MD5");
                digest.update(s.getBytes());
                byte messageDigest[] = digest.digest();

                // Create Hex String
                StringBuilder hexString = new StringBuilder( messageDigest.length * 2);

                for (int i = 0; i < messageDigest.length; i++) {
                    // Two hex digits for each byte, so the digest is always 32 chars.
                    hexString.append(String.format("%02x", messageDigest[i]));
                }
                return hexString.toString();

            } catch (NoSuchAlgorithmException e) {
            }
        }
        return new String("");
    }
}
