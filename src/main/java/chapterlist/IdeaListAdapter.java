/*
 * Base for lists of reading notes ("ideas") grouped under title rows, where entries whose bookId
 * is -1 are titles and all others are notes. Subclasses create and bind the holders.
 * IdeaViewHolder labels a row with the book's chapter name for the item's positionS. removeItem
 * deletes an entry and, when it was the only note under its title, the title as well, then
 * refreshes the whole list.
 */
package chapterlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Book.BaseBook;

public abstract class IdeaListAdapter extends BaseRecyclerAdapter<IdeaItem, RecyclerView.ViewHolder>  {
    public BaseBook book;
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    public IdeaListAdapter(Context context, BaseBook book){
        super(context);
        this.book = book;
    }

    class IdeaViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View itemView;
        public IdeaViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
        }

        /**
         * Without a book the label is left empty rather than failing.
         */
        public void bind(IdeaItem model) {
            String desc = "";
            if (book != null) {
                desc = book.getChapterName(model.positionS);
            }
            titleView.setText(desc);
        }
    }


    @Override
    public int getItemViewType(int position) {
        IdeaItem ideaItem = getItem(position);
        return ideaItem.bookId == -1 ? TYPE_TITLE : TYPE_ITEM;
    }


    /**
     * The pairing rule matches BookMarkAdapter.removeItem. For example, removing index 1 from [T,
     * a, T, b] also removes the title at index 0, giving [T, b]. The entry is removed before its
     * title so that position - 1 still points at the title. Positions out of range are ignored.
     */
    @Override
    public void removeItem(int position){
        if(items == null || items.isEmpty() || position < 0 || position >= items.size()){
            return;
        }

        int itemCount = items.size();
        IdeaItem titleItem = null;


        // 1 向上
        boolean existTitle = false;
        boolean top = position - 1 >= 0;
        if(top){
            titleItem = items.get(position - 1);
            if(titleItem != null && titleItem.bookId == -1){
                existTitle = true;
            }
        }

        // 2 向下
        if (existTitle){
            boolean bottom = true;
            if(position != itemCount -1){
                if (position + 1 < itemCount){
                    titleItem = items.get(position + 1);
                    if(titleItem == null || titleItem.bookId != -1){
                        bottom = false;
                    }
                } else {
                    bottom = false;
                }
            }
            if (bottom) {
                existTitle = true;
            } else {
                existTitle = false;
            }
        }


        // 删除自己
        items.remove(position);

        // 删除与自己有关系的tilte
        if (existTitle) {
            items.remove(position - 1);
        }

        notifyDataSetChanged();
    }
}
