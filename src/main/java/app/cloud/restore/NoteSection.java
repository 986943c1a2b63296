/*
 * Holds one tab of the note detail screen. Callers fill the public fields directly; the presenter
 * sets the title, the empty tip, and either highlights or bookmarks.
 */
package app.cloud.restore;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.model.NoteDetailCommentInfo;
import com.torbedor.iReader.ui.model.NoteDetailLikeInfo;

import java.util.List;

public class NoteSection {

   public NoteDetailCommentInfo comments;
   public NoteDetailLikeInfo likes;
   public String label;
   public List<IdeaItem> highlights;
   public List<BookMark> bookmarks;
   public int count;
   public String emptyTip;
   public String title;
}
