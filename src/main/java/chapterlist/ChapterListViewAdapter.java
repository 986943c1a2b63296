/*
 * Renders table-of-contents rows for ChapterItem entries. Each row shows the chapter name, is
 * indented by its level, and has a dot marker, and its colours mark the current chapter and
 * missing chapters. Colours are resolved once in the constructor from the night-mode setting.
 * itemLayout is seeded with the primary colour, so the holder's colour path has a nonzero colour
 * to apply. The inner ChapterViewHolder reads the adapter's current chapter, book and colours
 * whenever refreshColors runs, so changes to those fields show as rows are rebound.
 */
package chapterlist;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.View.box.RectImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.ChapterBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ChapterListViewAdapter extends BaseListAdapter {

    /**
     * The row whose id matches this chapter is highlighted. When this is null, no row is marked as
     * current.
     */
    private ChapterItem currentChapter;
    private int indentPx = CONSTANT.DP_15;
    private int textColorPrimary;
    private int textColorTertiary;
    private BaseBook book;

    public ChapterListViewAdapter(List<?> objects, ChapterItem currentChapter, int resource, BaseBook book) {
        super(objects, resource);
        this.currentChapter = currentChapter;
        this.book = book;

        // Both branches use the same tertiary colour. Only the primary colour goes through
        // Util.getNightColor, and only in night mode.
        if (!ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            textColorTertiary = APP.getResources().getColor(R.color.common_ink_text_tertiary);
            textColorPrimary = APP.getResources().getColor(R.color.common_ink_text_primary);
        } else {
            textColorTertiary = APP.getResources().getColor(R.color.common_ink_text_tertiary);
            textColorPrimary = Util.getNightColor(APP.getResources().getColor(R.color.common_ink_text_primary));
        }
        // The inherited itemLayout becomes the text and highlight colour that refreshColors
        // applies.
        itemLayout = this.textColorPrimary;
    }

    /**
     * Only stores the chapter; rows pick it up when they are next bound or when their holder's
     * refreshColors runs.
     */
    public void setCurrentChapter(ChapterItem currentChapter) {
        this.currentChapter = currentChapter;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        ChapterViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_read_chap_item, null);
            TextView tv = (TextView) convertView.findViewById(R.id.item_content_id);

            holder = new ChapterViewHolder();
            holder.contentView = tv;
            holder.dotView = (RectImageView) convertView.findViewById(R.id.item_dot);


        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        ChapterItem item = (ChapterItem) getItem(position);
        holder.chapterItem = item;

        if (item != null) {
            String chapterName = item.mName;
            boolean convertFTCToGBK = ConfigMgr.getInstance().getReadConfig().mLanguage;
            if (convertFTCToGBK) {
                chapterName = core.convertStrFanJian(chapterName, 1);
            }
            // A null or empty name falls back to the read_chapter_no_name string.
            String title = TextUtils.isEmpty(chapterName) ? APP.getString(R.string.read_chapter_no_name)
                    : chapterName;
            holder.contentView.setText(title);

            // Left padding grows by indentPx for each level below the top: level 1 gets 0, and
            // level 3 gets 2 * indentPx.
            convertView.setPadding(indentPx * (item.mLevel - 1), 0, 0, 0);
            // refreshColors runs afterwards and can overwrite this visibility, for example making
            // the dot INVISIBLE on non-current rows.
            if (item.mLevel > 1) {
                holder.dotView.setVisibility(View.GONE);
            } else {
                holder.dotView.setVisibility(View.VISIBLE);
            }

            holder.refreshColors();
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Non-static, so it reads the adapter's currentChapter, book and colour fields. chapterItem is
     * public so code holding the row's tag can reach the bound chapter.
     */
    public class ChapterViewHolder {
        public ChapterItem chapterItem;
        TextView contentView;
        RectImageView dotView;

        /**
         * Needs a non-null chapterItem. Checks run in priority order and the first match wins: the
         * item's own mMissing flag, then the current chapter by id, then the ChapterBook catalog's
         * missing state, then the plain itemLayout colour. Missing rows get the tertiary colour
         * and a hidden dot; only the current row shows the dot.
         */
        public void refreshColors() {

            if (chapterItem.mMissing) {
                contentView.setTextColor(textColorTertiary);
                dotView.setVisibility(View.INVISIBLE);
            } else if (currentChapter != null && currentChapter.getId() == chapterItem.getId()) {
                contentView.setTextColor(itemLayout);
                dotView.setDotColor(textColorPrimary);
                dotView.setVisibility(View.VISIBLE);
            } else if (book instanceof ChapterBook) {
                if (((ChapterBook) book).isCatalogChapterMissing(chapterItem.getId())) {
                    contentView.setTextColor(textColorTertiary);
                    dotView.setVisibility(View.INVISIBLE);
                } else {
                    if (itemLayout != 0) {
                        contentView.setTextColor(itemLayout);
                        dotView.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            } else if (itemLayout != 0) {
                contentView.setTextColor(itemLayout);
                dotView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
