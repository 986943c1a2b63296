/*
 * Runnable given to the bookmark delete menu. It holds the bookmark and the list position captured
 * when the menu was built and passes both to BookMarkView.deleteBookMark2.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.read.Book.BookMark;

class DeleteBookMarkTask implements Runnable {
          final BookMarkView owner;
          final BookMark bookMark;
          final int position;

          DeleteBookMarkTask(BookMarkView parent, BookMark bookMark2, int position2) {
                    owner=parent;
                    bookMark=bookMark2;
                    position=position2;
          }

          @Override
          public void run() {
                    owner.deleteBookMark2(bookMark, position);
          }
}
