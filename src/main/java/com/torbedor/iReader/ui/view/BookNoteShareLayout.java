/*
 * Builds a shareable card for a reader's note or underline. The constructors inflate the card
 * layout into this ScrollView and cache its text views and cover view. setData then fills them
 * from an IdeaItem plus the book name, author and nickname. notesType 2 or 3 is shown as a written
 * note with a quote, and any other type is laid out as an underline. The share side can poll
 * isReady, which depends only on the cover image.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Share.ShareHelper;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.BookCoverView;

/**
 * 书摘图片分享类
 */

public class BookNoteShareLayout extends ScrollView implements ShareHelper.ImgShareInteract {

    private BookCoverView bookCover;
    private TextView time, lineChapterName, quotationChapterName, content, quotation, nickname, author, bookName;

    public BookNoteShareLayout(Context context) {
        this(context, null);
    }

    public BookNoteShareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.color_share_bg));
        LayoutInflater.from(context).inflate(R.layout.share_layout_annotate, this);
        nickname = (TextView) findViewById(R.id.nickname_tv);
        time = (TextView) findViewById(R.id.time_tv);
        lineChapterName = (TextView) findViewById(R.id.line_chaptername_tv);
        quotationChapterName = (TextView) findViewById(R.id.quotation_chaptername_tv);
        content = (TextView) findViewById(R.id.content_tv);
        quotation = (TextView) findViewById(R.id.quotation_tv);
        bookCover = (BookCoverView) findViewById(R.id.book_view);
        author = (TextView) findViewById(R.id.author_tv);
        bookName = (TextView) findViewById(R.id.bookname_tv);

        // The view's tag is set to a two-element String array: the app name first, then the QR
        // description text.
        setTag(new String[]{getResources().getString(com.torbedor.net.R.string.app_name),
                getResources().getString(R.string.share_book_qr_desc)});
    }

    /**
     * A null ideaItem returns before anything is set, so the card keeps whatever it showed before.
     */
    public void setData(String author, String bookName, String nickNameString, IdeaItem ideaItem, int coverType) {
        if (ideaItem == null) return;

        // Nickname precedence: a non-empty argument, then the logged-in user's nickname, then the
        // name used when nobody is logged in.
        if (!TextUtils.isEmpty(nickNameString)) {
            nickname.setText(nickNameString);
        } else if (PluginRely.isLoginSuccess()) {
            nickname.setText(PluginRely.getNickName());
        } else {
            nickname.setText(PluginRely.getUnloginFlowerName());
        }

        // The chapter label is built once and used in both branches: under the quote for notes, or
        // as the chapter line for underlines.
        String quotationChapterName = String.format(getResources().getString(R.string.quotation_from), ideaItem.chapterName);

        // The cover is fixed at 54dp wide with animation off, then requested by cover type and the
        // book id narrowed to int.
        bookCover.setCoverWidth(ResourceUtils.getDimensionPixelSize2(R.dimen.dp_54), false);
        bookCover.setAnimEnabled(false);
        bookCover.setCover(coverType, (int) (ideaItem.bookId));

        this.bookName.setText(bookName);
        this.author.setText(author);

        String time = "";
        // Types 2 and 3 render the same way, with the remark as main text and the summary as the
        // quoted passage.
        if (ideaItem.notesType == 2 || ideaItem.notesType == 3) {
            this.content.setText(ideaItem.remark);
            this.quotation.setText(ideaItem.summary);

            // Without a chapter name, the quote's chapter line is hidden rather than showing the
            // template with an empty name.
            if (TextUtils.isEmpty(ideaItem.chapterName)) {
                this.quotationChapterName.setVisibility(GONE);
            } else {
                this.quotationChapterName.setVisibility(VISIBLE);
                this.quotationChapterName.setText(quotationChapterName);
            }

            time = getResources().getString(R.string.write_time);
        }
        // 划线
        else {
            // Underline mode hides the quote and its chapter line and pads the quotation container
            // by 12dp on every side, so only the summary sits inside it.
            this.lineChapterName.setVisibility(VISIBLE);
            this.quotationChapterName.setVisibility(GONE);
            this.quotation.setVisibility(GONE);

            LinearLayout quotationLayout = (LinearLayout) findViewById(R.id.quatation_layout);

            quotationLayout.setPadding(CONSTANT.DP_12,
                    CONSTANT.DP_12,
                    CONSTANT.DP_12,
                    CONSTANT.DP_12);
            this.lineChapterName.setText(quotationChapterName);
            this.content.setText(ideaItem.summary);
            time = getResources().getString(R.string.line_time);
        }
        // Whichever template was picked (write time for notes, line time for underlines) is filled
        // with ideaItem.style formatted as a year-month-day date.
        time = String.format(time, Util.getTimeFormatStr(ideaItem.style, "yyyy年MM月dd日"));
        this.time.setText(time);
    }

    /**
     * 书封面是否准备好
     */
    public boolean hasCover() {
        return bookCover.hasCover();
    }

    /**
     * Text is set synchronously in setData, so readiness waits only on the cover.
     */
    @Override
    public boolean isReady() {
        // 封面是否准备好
        return hasCover();
    }
}
