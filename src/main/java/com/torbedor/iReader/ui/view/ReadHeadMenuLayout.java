/*
 * Builds the reading screen's top menu bar by inflating a layout into a vertical night-mode linear
 * layout and wiring its back, add-to-bookshelf, buy-whole-book, bookmark and more controls to a
 * single shared click listener. Every clickable view carries an Integer tag, so one listener
 * instance can serve all of them. After construction the state setters re-style the bookshelf,
 * purchase and bookmark controls, and the bookmark setter also swaps that control's tag between
 * two values. A ListenerMenuBar can be attached, but this class only stores it.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightLinearLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.window.ListenerMenuBar;

public class ReadHeadMenuLayout extends NightLinearLayout {
    private ViewGroup backLayer;
    private ImageView backIcon;

    private PlayTrendsView audioView;//整本听书

    private TextView addBookshelfView;//加入书架
    private TextView packageOrderView;//购买整本

    private ViewGroup bookmarkLayer;
    private ImageView markIcon;
    private TextView markText;
    private TextView moreView;
    ListenerMenuBar listenerMenuBar;

    public ReadHeadMenuLayout(Context context) {
        this(context,null);
    }

    public ReadHeadMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Java runs field initializers after super(...) returns and before the rest of the constructor
     * body. That means this listener already exists when initView and bindViews attach it to the
     * views.
     */
    private View.OnClickListener clickListener = new ReadHeadMenuClickListener(this);

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(PluginRely.getColor(R.color.white));
        // Inflating with this view as the root attaches the layout's children directly here, so
        // bindViews can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.read_head_menu_layout,this);
        bindViews();
    }

    /**
     * The casts expect the view types the layout gives these ids. The back and bookmark layers
     * must exist, because their child icons and text are looked up inside them.
     */
    private void bindViews() {
        backLayer = (ViewGroup) findViewById(R.id.layer_back);
        backIcon = (ImageView) backLayer.findViewById(R.id.read_back);

        audioView = (PlayTrendsView) findViewById(R.id.menu_head_item_audio);
        addBookshelfView = (TextView) findViewById(R.id.menu_head_item_add_bookshelf);
        packageOrderView = (TextView) findViewById(R.id.menu_head_item_packageOrder);
        bookmarkLayer = (ViewGroup) findViewById(R.id.layer_bookmark);
        markIcon = (ImageView) bookmarkLayer.findViewById(R.id.iv_mark);
        markText = (TextView) bookmarkLayer.findViewById(R.id.tv_mark);
        moreView = (TextView) findViewById(R.id.read_more);
        backLayer.setOnClickListener(clickListener);
        addBookshelfView.setOnClickListener(clickListener);
        packageOrderView.setOnClickListener(clickListener);
        bookmarkLayer.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);
        // tags identify the menu action for the click listener
        backLayer.setTag(Integer.valueOf(1));
        addBookshelfView.setTag(Integer.valueOf(18));
        packageOrderView.setTag(Integer.valueOf(6));
        bookmarkLayer.setTag(Integer.valueOf(3));
        moreView.setTag(Integer.valueOf(4));

        // Only the back arrow gets its drawable here: a vector tinted with the dark ink color at
        // 24dp. The bookmark icon is set later by setBookmarkState.
        backIcon.setImageDrawable(BM.getVectorDrawable(R.drawable.ic_arrow_left,PluginRely.getColor(R.color.eink_dark),PluginRely.getDimen(R.dimen.dp_24)));
    }

    @Override
    public boolean needStore() {
        return true;
    }

    public View getMoreView() {
        return moreView;
    }

    public void setListenerMenuBar(ListenerMenuBar listenerMenuBar) {
        this.listenerMenuBar = listenerMenuBar;
    }

    /**
     * 0 隐藏购买按钮，-1 显示可购买，其他值显示已购买
     */
    public void setPackageOrderState(int state) {
        if (packageOrderView == null) return;
        // Example: setPackageOrderState(5) falls through to the last branch and shows the light
        // "already bought" label. Disabling the view there stops the shared click listener from
        // firing for it.
        if (state == 0) {
            packageOrderView.setVisibility(GONE);
        } else if (state == -1) {
            packageOrderView.setVisibility(VISIBLE);
            packageOrderView.setTextColor(PluginRely.getColor(R.color.eink_dark));
            packageOrderView.setText(R.string.buy_book);
            packageOrderView.setEnabled(true);
        } else {// 已购买
            packageOrderView.setVisibility(VISIBLE);
            packageOrderView.setTextColor(PluginRely.getColor(R.color.eink_light));
            packageOrderView.setText(R.string.already_buy_book);
            packageOrderView.setEnabled(false);
        }
    }


    /**
     * When addVisible is true the button stays enabled with the add label; when false it turns
     * light, shows the success text and is disabled.
     */
    public void setAddBookshelfState(boolean addVisible){
        // Unlike setPackageOrderState, this method has no null check, so it relies on bindViews
        // having found the view.
        if (addVisible) {
            addBookshelfView.setTextColor(PluginRely.getColor(R.color.eink_dark));
            addBookshelfView.setText(R.string.add_to_bookshelf);
            addBookshelfView.setEnabled(true);
        } else {
            addBookshelfView.setTextColor(PluginRely.getColor(R.color.eink_light));
            addBookshelfView.setText(R.string.toast_add_bookshelf_success);
            addBookshelfView.setEnabled(false);
        }
    }

    @VersionCode(10600)
    public PlayTrendsView getAudioView() {
        return audioView;
    }

    @VersionCode(11400)
    public ImageView createImageView(){
        return new ImageView(getContext());
    }

    /**
     * Switching the bookmark state also switches the layer's tag between 16 and 3, so the same
     * layer triggers a different menu action. Passing false restores the tag bindViews set at
     * startup. The icon is always 16dp in the dark ink color.
     */
    public void setBookmarkState(boolean set){
        int sizeSvg = PluginRely.getDimen(R.dimen.dp_16);
        int color = PluginRely.getColor(R.color.eink_dark);
        if(set){
            bookmarkLayer.setTag(Integer.valueOf(16));
            markIcon.setImageDrawable(BM.getVectorDrawable(R.drawable.svg_del_mark,color,sizeSvg));
            markText.setText(R.string.mark_delete);
        } else {
            bookmarkLayer.setTag(Integer.valueOf(3));
            markIcon.setImageDrawable(BM.getVectorDrawable(R.drawable.svg_add_mark,color,sizeSvg));
            markText.setText(R.string.menu_more_read_mark);
        }
    }
}
