/*
 * Lazily created singleton for the whole process, holding one file manager and one path provider
 * for each of the two supported types. The create methods return these shared instances rather
 * than new objects, and any type other than 26 or 27 throws RuntimeException.
 */
package com.torbedor.iReader.core.download.logic;

public class DownloadComponentFactory {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DownloadComponentFactory instance;
    public static final String TAG = "q";
    private AlbumFileManager albumFiles;
    private AlbumPathProvider albumPaths;
    private AlbumFileManager bookFiles;
    private AlbumPathProvider bookPaths;

    public static DownloadComponentFactory getInstance() {
        if (instance == null) {
            synchronized (DownloadComponentFactory.class) {
                if (instance == null) {
                    instance = new DownloadComponentFactory();
                }
            }
        }
        return instance;
    }


    public AlbumFileManager createFileManager(int type) {
        switch (type) {
            case 26:
                return bookFiles;
            case 27:
                return albumFiles;
        }
        throw new RuntimeException("createFileManager类型不对");
    }


    public AlbumPathProvider createPathProvider(int type) {
        switch (type) {
            case 26:
                return bookPaths;
            case 27:
                return albumPaths;
        }
        throw new RuntimeException("createPath类型不对");
    }

    private DownloadComponentFactory() {
        this.albumFiles = new DefaultAlbumFileManager();
        this.albumPaths = new DefaultAlbumPathProvider();
        // Type 26 maps to these book objects and type 27 to the default album ones.
        this.bookFiles = new BookFileManager();
        this.bookPaths = new BookPathProvider();
    }


}
