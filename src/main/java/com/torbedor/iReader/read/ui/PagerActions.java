/*
 * Contract for moving a pager to the next or previous page, or refreshing it.
 */
package com.torbedor.iReader.read.ui;

interface PagerActions {
  public void onNext();

  public void onPrevious();

  public void onRefresh();
}
