package com.torbedor.iReader.read.ui;

public interface GalleryCallback {
  /**
   * Called whenever the gallery's state changes.
   */
  void onStateChanged(ReadUiTypes.FileMeta state);

  void onReset();
}
