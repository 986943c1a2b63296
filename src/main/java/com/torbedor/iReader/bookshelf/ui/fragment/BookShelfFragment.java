/*
 * Main bookshelf page showing one book: the first shelf item, or the first book inside it when
 * that item is a group (isTypeTwo). finishOpenAnim builds the views, cancelOpenBook attaches the
 * listeners, and every onResume calls closeFragment. That call switches between the book and blank
 * layouts and rebinds the cover, progress, corner tag and author lines from currentBook. Listener
 * classes in the same package read the package-private fields (currentBook, coverView, bookLayout,
 * moreDesc, jump texts), so those must be set before any listener fires. The toolbar gets a day
 * counter, an all-books link and an audio trends view.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.StateRecover;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfCoverView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import com.torbedor.iReader.ui.view.widget.LeftSlideMoreLayout;
import com.torbedor.iReader.ui.view.widget.LinkMovementMethodWithPress;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import voice.playentry.AudioPlayEntryUtils;
import app.bookshelf.model.BookInfo2;
import app.bookshelf.presenter.BookShelfMenuPresenter;
import app.cloudsync.BookExtraHelper;
import app.cloudsync.BookShelf;

public class BookShelfFragment extends AbsBookShelfFragment<BookShelfMenuPresenter> {

    private View rootView;

    private View bookItemView;
    private View blankLayout;
    private View moreItemView;
    /**
     * The book bound to the cover, or null when the shelf is empty or its first item is a group
     * with no books; the cover click listener passes it to the presenter as is.
     */
    BookInfo2 currentBook;

    LeftSlideMoreLayout bookLayout;
    BookShelfCoverView coverView;
    private TextView bookNameView;
    private TextView authorView;
    private TextView translatorView;
    /**
     * BookShelfJumpListener swaps this text between jumpBeforeText and jumpAfterText as the slide
     * reaches or leaves its critical point.
     */
    TextView moreDesc;
    private BookCoverView blankCover;
    private View blankJumpButton;

    private String authorPrefix;
    private String translatorPrefix;
    private String playerPrefix;

    String jumpBeforeText;
    String jumpAfterText;
    private TextView countText;
    private PlayTrendsView trendsView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new BookShelfMenuPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.bookshelf_main, null);
        // Inflated without a parent, so the layout root's own params are not applied;
        // finishOpenAnim must run before cancelOpenBook because the listeners attach to views it
        // looks up.
        finishOpenAnim();
        cancelOpenBook();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only acts when the saved state_recover value is 2.
        if (SPHelperTemp.getInstance().getInt("state_recover", 0) == 2) {
            long recoverTime = SPHelperTemp.getInstance().getLong("state_recover_time", 0L);
            // Compares the absolute gap, so a saved time in the future also counts; e.g. saved 30
            // s ago sets state 1, while saved 2 minutes ago reopens the recovered book after 20
            // ms.
            if (Math.abs(System.currentTimeMillis() - recoverTime) < 60 * 1000) {
                StateRecover.setRecoverState(1);
            } else {
                BookInfo2 recoverBook = StateRecover.getRecoverBook((ActivityBase) getActivity());
                getHandler().postDelayed(new OpenBookTask(this, recoverBook), 20);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return super.handleMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        closeFragment();
    }


    @Override
    public void closeFragment() {
        // With no items the book is cleared so listeners get null, and the book layout goes
        // INVISIBLE, keeping its space, rather than GONE.
        int count = BookShelf.getInstance().getItemCount(hasMultipleBooks());
        if (count > 0) {
            blankLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.VISIBLE);
            bindCurrentBook();
        } else {
            currentBook = null;
            bookLayout.setVisibility(View.INVISIBLE);
            blankLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOpenFailMessage(String uuid) {
        // Ignores empty ids; only a failure for the displayed book rebinds its state on the cover.
        if (StringUtil.isEmpty(uuid)) {
            return;
        }
        if (currentBook != null && !TextUtils.isEmpty(currentBook.uuid) && currentBook.uuid.equals(uuid)) {
            BookExtraHelper.bindBookState(currentBook, coverView);
        }
    }

    @Override
    @VersionCode(10500)
    public void refreshBookCount() {
        // Only toggles between tag 1 (top) and 0, whereas bindCurrentBook can also set 3 for
        // checked books.
        if (currentBook != null) {
            coverView.setRTTag(currentBook.isTop ? 1 : 0);
        }
    }

    @Override
    public boolean computeFirstPoint(Point point) {
        // Returns false without touching anything when no point is given; otherwise the cover's
        // location is written into it.
        if (point == null) {
            return false;
        }
        computeCoverLocation(coverView, point);
        return true;
    }

    public BookInfo2 ensureOpenBookView() {
        return currentBook;
    }

    /**
     * Loads the prefix and jump strings, finds the layout views, builds the book and more item
     * views and sizes them; rootView must already be inflated.
     */
    private void finishOpenAnim() {
        authorPrefix = APP.getString(R.string.author_pre);
        translatorPrefix = APP.getString(R.string.translator_pre);
        playerPrefix = APP.getString(R.string.player_pre);
        jumpBeforeText = APP.getString(R.string.bookshelf_main_jump_all_before);
        jumpAfterText = APP.getString(R.string.bookshelf_main_jump_all_after);

        bookLayout = (LeftSlideMoreLayout) rootView.findViewById(R.id.bookshelf_main_layout_book);
        blankLayout = rootView.findViewById(R.id.bookshelf_main_layout_blank);
        blankJumpButton = blankLayout.findViewById(R.id.bookshelf_main_blank_jump);
        blankCover = (BookCoverView) blankLayout.findViewById(R.id.bookshelf_main_blank_coverview);

        moreItemView = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_main_item_more, null);
        moreDesc = (TextView) moreItemView.findViewById(R.id.bookshelf_main_more_desc);
        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-2, -2);
        flp.gravity = Gravity.TOP;
        moreItemView.setLayoutParams(flp);
        moreItemView.setTag("hasSetLayoutParams");

        bookItemView = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_main_item_book, null);
        coverView = (BookShelfCoverView) bookItemView.findViewById(R.id.bookshelf_main_cover);
        bookNameView = (TextView) bookItemView.findViewById(R.id.bookshelf_main_bookname);
        authorView = (TextView) bookItemView.findViewById(R.id.bookshelf_main_author);
        translatorView = (TextView) bookItemView.findViewById(R.id.bookshelf_main_translator);

        // Hands both item views to the left-slide layout, which reports jump and critical-point
        // events to the listener set in cancelOpenBook.
        bookLayout.setView(bookItemView, moreItemView);

        // The cover is 320 dp wide unless that leaves less than 84 dp on each side; e.g. at 3 px
        // per dp on a 1080 px screen, 960 exceeds 1080 - 504 = 576, so 576 is used.
        int coverWidth = Util.dipToPixel(320);
        int maxWidth = DeviceInfor.DisplayWidth() - Util.dipToPixel(84) * 2;
        if (maxWidth <= coverWidth) {
            coverWidth = maxWidth;
        }
        coverView.setCoverWidth(coverWidth);
        coverView.setShowStereoBg(true);
        blankCover.setCoverWidth(coverWidth);
        blankCover.setShowStereoBg(true);
        moreDesc.getLayoutParams().height = coverView.getCoverHeight();

        // Top padding is 12% of the display height, e.g. 240 px on a 2000 px tall screen, and is
        // shared by the book, more and blank layouts.
        int padding = (int) (0.12 * DeviceInfor.DisplayHeight());
        bookItemView.setPadding(bookItemView.getPaddingLeft(), padding, bookItemView.getPaddingRight(), bookItemView.getPaddingBottom());
        moreItemView.setPadding(moreItemView.getPaddingLeft(), padding, moreItemView.getPaddingRight(), moreItemView.getPaddingBottom());

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
        // Subtracts the cover's bottom shadow height so that shadow plus margin spans 28 dp below
        // the cover.
        lp.bottomMargin = Util.dipToPixel(28) - coverView.getShadowHeightBottom();

        blankLayout.setPadding(0, padding, 0, 0);
        // The blank description sits 30% of the cover height down and the jump button 80% less 8
        // dp; e.g. for a 1000 px cover, 300 px and 800 px minus 8 dp.
        int value = (int) (coverView.getCoverHeight() * 0.3);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) blankLayout.findViewById(R.id.bookshelf_main_blank_desc).getLayoutParams();
        mlp.topMargin = value;
        value = (int) (coverView.getCoverHeight() * 0.8) - Util.dipToPixel(8);
        mlp = (ViewGroup.MarginLayoutParams) blankJumpButton.getLayoutParams();
        mlp.topMargin = value;
    }

    private void cancelOpenBook() {
        bookLayout.setInteractListener(new BookShelfJumpListener(this), Util.dipToPixel(12));
        coverView.setOnClickListener(new CoverClickListener(this));
        coverView.setOnLongClickListener(new CoverLongClickListener(this));
        blankJumpButton.setOnClickListener(new BlankJumpClickListener(this));
    }

    private void bindCurrentBook() {

        // Needs at least one item; closeFragment calls this only when the count is positive.
        BookInfo2 bookInfo = BookShelf.getInstance().getItemAt(hasMultipleBooks(), 0);

        //get the first book in the list
        if (bookInfo.isTypeTwo()) {
            // A group item shows its first book; an empty group returns early, so the cover is not
            // updated.
            if (bookInfo.books != null && bookInfo.books.size() > 0) {
                currentBook = bookInfo.books.get(0);
            } else {
                currentBook = null;
            }
        } else {
            currentBook = bookInfo;
        }
        if (currentBook == null) {
            return;
        }
        coverView.setCover(currentBook.bookType, currentBook.bookId);

        coverView.setProgress(currentBook.progress);
        // Top wins over checked, so a book that is both shows tag 1.
        if (currentBook.isTop) {
            coverView.setRTTag(1);
        } else if (currentBook.isChecked) {
            coverView.setRTTag(3);
        } else {
            coverView.setRTTag(0);
        }

        bookNameView.setText(currentBook.bookName);

        boolean isPlugin = mPresenter.isPluginType(currentBook.bookType);
        SpannableStringBuilder ssb;
        if (isPlugin) {
            // Plugin books show the player prefix with the folder field, the flag being true only
            // for book type 27; other books show the author from md5.
            ssb = BookExtraHelper.buildPlainOrLinkText(currentBook.bookType == 27, playerPrefix, currentBook.folder);
        } else {
            ssb = BookExtraHelper.buildAuthorText(true, authorPrefix, currentBook.md5);
        }
        // A null builder result hides the line instead of showing an empty one.
        if (ssb == null) {
            authorView.setVisibility(View.GONE);
        } else {
            authorView.setVisibility(View.VISIBLE);
            authorView.setHighlightColor(Color.TRANSPARENT);
            LinkMovementMethodWithPress method = new LinkMovementMethodWithPress();
            // Only the author line reports presses, so pressing a link there asks the book layout
            // not to handle the left slide.
            method.setPressedListener(new LinkPressListener(this));
            authorView.setMovementMethod(method);
            authorView.setText(ssb);
        }

        // Second line: plugin books show the author from md5, other books the translator from ext,
        // both built with false.
        ssb = isPlugin ? BookExtraHelper.buildAuthorText(false, authorPrefix, currentBook.md5) : BookExtraHelper.buildAuthorText(false, translatorPrefix, currentBook.ext);
        if (ssb == null) {
            translatorView.setVisibility(View.GONE);
        } else {
            translatorView.setVisibility(View.VISIBLE);
            translatorView.setHighlightColor(Color.TRANSPARENT);
            LinkMovementMethodWithPress method = new LinkMovementMethodWithPress();
            translatorView.setMovementMethod(method);
            translatorView.setText(ssb);
        }
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public void initViews() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle(APP.getString(R.string.bookshelf_main_title));

        FrameLayout counterLayout = new FrameLayout(getActivity());
        counterLayout.setPadding(CONSTANT.DP_8, CONSTANT.DP_8, CONSTANT.DP_8, CONSTANT.DP_8);
        counterLayout.setOnClickListener(new ToolbarClickListener(this));
        ImageView background = new ImageView(getActivity());
        background.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        counterLayout.addView(background);

        countText = new TextView(getActivity());
        countText.setTextSize(12);
        countText.setTextColor(APP.getResources().getColor(R.color.common_text_secondary));
        if (PluginRely.getTypefaceNumber() != null) {
            countText.setTypeface(PluginRely.getTypefaceNumber());
        }
        // The counter shows the presenter's day of month; tapping it calls restartTask.
        countText.setText(String.valueOf(mPresenter.getDayOfMonth()));
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-2, -2);
        flp.gravity = Gravity.CENTER;
        countText.setLayoutParams(flp);
        counterLayout.addView(countText);

        // Width wraps the content and height matches the toolbar (-1 is MATCH_PARENT).
        Toolbar.LayoutParams tlp = new Toolbar.LayoutParams(-2, -1);
        tlp.gravity = Gravity.LEFT;
        tlp.leftMargin = CONSTANT.DP_12;
        mToolbar.addView(counterLayout, tlp);

        TextView titleText = new TextView(getActivity());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setTextColor(Util.getSelectorColor(APP.getResources().getColor(R.color.select_text_secondary)));
        titleText.setText(R.string.bookshelf_all_title);
        titleText.setOnClickListener(new AllTitleClickListener(this));
        titleText.setPadding(CONSTANT.DP_8, CONSTANT.DP_8, CONSTANT.DP_8, CONSTANT.DP_8);

        tlp = new Toolbar.LayoutParams(-2, -2);
        tlp.gravity = Gravity.RIGHT;
        tlp.rightMargin = CONSTANT.DP_8;
        mToolbar.addView(titleText, tlp);

        trendsView = new PlayTrendsView(getContext());
        tlp = new Toolbar.LayoutParams(-2, -2);
        tlp.gravity = Gravity.RIGHT;
        mToolbar.addView(trendsView, tlp);
        // Registered here and removed in onDestroyView before the superclass tears the view down.
        AudioPlayEntryUtils.addViewWithFragment(trendsView, this);
    }

    @Override
    public void onDestroyView() {
        AudioPlayEntryUtils.removeView(trendsView);
        super.onDestroyView();
    }

    @Override
    public String getEventPageName() {
        return "书架页";
    }

}
