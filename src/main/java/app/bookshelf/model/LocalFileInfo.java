/*
 * Type code and path accessors that LocalFile implements for local file entries.
 */
package app.bookshelf.model;

public interface LocalFileInfo {

    int getType();

    String getFilePath();

    String getAbsolutePath();

}
