/*
 * Callback contract that receives a new FileMeta state or a reset notice.
 */
package com.torbedor.iReader.read.ui;

public interface GalleryCallback {
  void onStateChanged(app.bookshelf.model.FileMeta state);

  void onReset();
}
