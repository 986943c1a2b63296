/*
 * Holder for a note row, showing the quoted text, the user's remark and a date line. For open
 * notes the date line also carries the like and comment counts when they are non-zero; other notes
 * use the privacy date format. The row, and the highlight marker on the note matching
 * MarkNotePanel.pendingLocateId, both report to the callback through the inner
 * NoteItemClickListener. The more icon goes through NoteItemMoreClickListener, which reads
 * moreIcon from this holder.
 */
package app.notes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;
import app.notes2.MarkNotePanel;

public class NoteViewHolder extends PresenterViewHolder<View, BasePresenter, IdeaItem>{

    private Context context;
    private ImageView highlightIcon;
    private ImageView labelIcon;
    private TextView dateView;
    private ImageView privacyIcon;
    ImageView moreIcon;
    private TextView contentView, quotationView;
    private LinearLayout commentLayer;
    private TextView likeCountView, commentCountView;
    private Drawable drawable;

    public NoteViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_read_booknote, parent, false));
        this.context = context;
        highlightIcon = itemView.findViewById(R.id.label_highlight);
        labelIcon = itemView.findViewById(R.id.label_iv);
        dateView = itemView.findViewById(R.id.date_tv);
        privacyIcon = itemView.findViewById(R.id.iv_privacy);
        moreIcon = itemView.findViewById(R.id.more_iv);
        contentView = itemView.findViewById(R.id.content_tv);
        quotationView = itemView.findViewById(R.id.quotation_tv);
        commentLayer = itemView.findViewById(R.id.layer_comment);
        likeCountView = commentLayer.findViewById(R.id.tv_like_count);
        commentCountView = commentLayer.findViewById(R.id.tv_comment_count);
        labelIcon.setImageDrawable(BM.getVectorDrawable(R.drawable.svg_note,
                PluginRely.getColor(R.color.eink_light),
                PluginRely.getDimen(R.dimen.dp_16)));
        privacyIcon.setImageDrawable(BM.getVectorDrawable(R.drawable.svg_lock,
                PluginRely.getColor(R.color.eink_light),
                PluginRely.getDimen(R.dimen.dp_16)));

        int moreIconSize = PluginRely.getDimen(R.dimen.dp_20);
        Drawable drawableMore = BM.getVectorDrawable(R.drawable.svg_more,
                PluginRely.getColor(R.color.eink_dark), moreIconSize);
        drawableMore.setBounds(0, 0, moreIconSize, moreIconSize);
        moreIcon.setImageDrawable(drawableMore);
    }

    @Override
    public void bindData(IdeaItem idea, int position) {

        String quotationS = idea.summary;
        // Only the quoted summary is converted when mLanguage is set; the remark is shown as
        // stored.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            quotationS = core.convertStrFanJian(quotationS, 1);
        }
        quotationView.setText(quotationS);

        String contentS = idea.remark;
        contentView.setText(contentS);

        // The date string is built from idea.style.
        String dateString = Util.getFormatTimeForUgc(idea.style);

        // The lock icon is hidden on every bind, whether the note is open or not.
        privacyIcon.setVisibility(View.GONE);


        // The format gets the date, two spaces, a like part and a comment part, each empty when
        // its count is 0; e.g. likeNum 3 and commentNum 0 fill in "3赞" and an empty comment part.
        if (idea.isOpen()) {
            String likeCommentInfo = context.getResources().getString(R.string.public_note_date_and_like_comment
                    , dateString//日期
                    , " "//日期后空格
                    , " "//空格后点号不显示
                    , idea.likeNum > 0 ? idea.likeNum + "赞" : ""//点赞数，0时为“”
                    , " "//点赞数后空格
                    , idea.commentNum > 0 ? idea.commentNum + "评论" : ""//评论数，0时为“”
                    );
            if (likeCommentInfo.trim().endsWith("·")) {//当点赞，评论数都不显示时，去掉点号
                likeCommentInfo = likeCommentInfo.replace("·", "");
            }
            dateView.setText(likeCommentInfo);
        } else {
            // Notes that are not open use the privacy format with the date and two spaces, and
            // never show counts.
            dateView.setText(context.getResources().getString(R.string.public_note_date_and_privacy, dateString, " ", " "));
        }

        // One listener instance serves both the row and the highlight marker, so either tap
        // reports the same note and position.
        NoteItemClickListener itemClickListener = new NoteItemClickListener(idea, position, 0);
        itemView.setOnClickListener(itemClickListener);
        //pendingLocateId：待定位的笔记id，匹配时显示高亮标记
        if(MarkNotePanel.pendingLocateId >= 0 && idea.id == MarkNotePanel.pendingLocateId) {
            highlightIcon.setVisibility(View.VISIBLE);
            highlightIcon.setOnClickListener(itemClickListener);
        } else {
            // INVISIBLE keeps the marker's space in the layout, and removing the listener means
            // the hidden marker takes no clicks.
            highlightIcon.setVisibility(View.INVISIBLE);
            highlightIcon.setOnClickListener(null);
        }

        // Both count views stay hidden; the counts appear only inside the date line.
        likeCountView.setVisibility(View.GONE);
        commentCountView.setVisibility(View.GONE);

        moreIcon.setOnClickListener(new NoteItemMoreClickListener( this, idea, position));
    }


    /**
     * Hides the marker without touching its listener or pendingLocateId; the next bind decides
     * again from pendingLocateId.
     */
    public void hideHighlight() {
        this.highlightIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * An inner class, so it reads the enclosing holder's callback at click time; onClick passes
     * click type 0.
     */
    class NoteItemClickListener implements View.OnClickListener{

        IdeaItem ideaItem;
        int position;
        int clickType;

        public NoteItemClickListener(IdeaItem ideaItem, int position, int clickType){
            this.ideaItem = ideaItem;
            this.position =position;
            this.clickType = clickType;
        }

        @Override
        public void onClick(View view) {
            if(callback!=null){
                callback.onItemClick(ideaItem,position,0);
            }
        }
    }
}
