/*
 * Adapts MultiTypeAdapter item callbacks for BookMarkView. A plain item click goes to the view's
 * ItemActionCallback together with the view's adapter, and a click on a view inside an item opens
 * the view's delete menu. Items are cast to BookMark, so every row the adapter holds must be one.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import ui.callback.ItemViewClickListener;

import com.torbedor.iReader.read.Book.BookMark;

class BookMarkItemListener implements ItemViewClickListener {
          final BookMarkView owner;

          BookMarkItemListener(BookMarkView parent) {
                    owner = parent;

          }

          @Override
          public void onItemViewClick(View view, Object item, int position, int clickId, int itemType) {
                    handleLongClick(view, (BookMark) item, position, clickId, itemType);
          }

          @Override
          public void onItemClick(Object item, int position, int itemType) {
                    dispatchBookMarkClick((BookMark)item,position,itemType);
          }

          public void dispatchBookMarkClick(BookMark bookMark, int position,int itemType) {
                    // If no callback was set through setOnBookMarkClickListener, clicks are
                    // dropped.
                    if (owner.onItemClickListener != null) {
                              owner.onItemClickListener.onItemSelected(bookMark, owner.adapter, position);
                    }
          }

          public void handleLongClick(View view, BookMark bookMark, int position,int itemType,int eventCode) {
                    owner.showDeleteMenu(view, bookMark, position);
          }
}
