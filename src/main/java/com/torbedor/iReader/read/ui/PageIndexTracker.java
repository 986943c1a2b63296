/*
 * Keeps one mutable PageState (position, total and error code) and pushes that same object to the
 * listener after every change. total is raised whenever position passes it. The listener must be
 * set before next, reset or setErrorCode is called.
 */
package com.torbedor.iReader.read.ui;

import android.annotation.SuppressLint;

import com.torbedor.iReader.tools.LOG;

public class PageIndexTracker {

  public class PageState {
    public int errorCode;
    public int total;
    public int position;

    @SuppressLint("DefaultLocale")
    public void logState() {
      // Prints something like "[3,10],errorid:0", with position first and then total.
      LOG.E("LOG", String.format("[%d,%d],errorid:%s", position, total, errorCode));
    }
  }

  public interface StateListener {
    public void onStateChanged(PageState state);
  }

  private StateListener listener;
  public PageState state = new PageState();

  /**
   * Always advances by exactly one; for example, position 5 with total 5 becomes 6 with total 6.
   */
  public void next(int step) {
    state.position++;
    if (state.position > state.total) {
      state.total = state.position;
    }
    listener.onStateChanged(state);
  }

  /**
   * Clears any error code; reset(10, 12) results in total 12.
   */
  public void reset(int total, int pos) {
    state.errorCode = 0;
    state.total = total;
    state.position = pos;
    if (state.position > state.total) {
      state.total = state.position;
    }
    listener.onStateChanged(state);
  }

  public void setErrorCode(int code) {
    state.errorCode = code;
    listener.onStateChanged(state);
  }

  public void setListener(StateListener listener) {
    this.listener = listener;
  }

  public PageState getState() {
    return state;
  }
}
