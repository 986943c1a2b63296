/*
 * Non-fullscreen page listing folders in a three-column grid from an adapter driven by the
 * presenter's callback. Below the grid it offers a create-folder entry and, outside folder 1, a
 * home entry that calls selectAllBooks. The content box is centred by margins computed from the
 * display size and the row count, capped at three quarters of the available height. A successful
 * move sets BookShelfFolderFragment.needRefresh; clicks on the root view, the close button, or
 * back finish the page.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfItemView;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;

import adapter.ShelfItemAdapter;
import app.bookshelf.presenter.BookShelfMoveToPresenter;

public class BookShelfMoveToFragment extends BaseFragment<BookShelfMoveToPresenter> {

    private ImageView closeButton;
    private View contentLayout;
    private EinkScrollContainer listContainer;
    private RecyclerView folderList;
    private ShelfItemAdapter folderAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new BookShelfMoveToPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bookshelf_move_to, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case MSG.MSG_BOOKSHELF_MOVETO_SUCCESSS:
                BookShelfFolderFragment.needRefresh = true;
                result = true;
                break;
        }
        // Unhandled messages go to the superclass.
        return result || super.handleMessage(msg);
    }

    @Override
    public boolean onBackPress() {
        finish();
        // Consumes back so the page finishes itself instead of using the default handling.
        return true;
    }

    private void initViews(View rootView) {
        closeButton = (ImageView) rootView.findViewById(R.id.bookshelf_moveto_close);
        contentLayout = rootView.findViewById(R.id.bookshelf_moveto_layout_content);
        listContainer = (EinkScrollContainer) rootView.findViewById(R.id.bookshelf_moveto_scroll_container);
        folderList = (RecyclerView) rootView.findViewById(R.id.bookshelf_moveto_recyclerview);

        View.OnClickListener listener = new CloseClickListener(this);
        // One listener instance closes the page from both the root view and the close button.
        rootView.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);

        Runnable task = null;
        String title = null;

        // For folder 1 the home title and task stay null, so only the create-folder entry carries
        // an action.
        if (mPresenter.curFolderId != 1) {
            title = ResourceUtils.getString3(R.string.bookshelf_moveto_home);
            task = new HomeFolderRunnable(this);
        }
        listContainer.addItem(ResourceUtils.getString3(R.string.bookshelf_moveto_create_folder), new MoveToFragmentTask(this), title, task);

        // Content takes 75% of the display width with 12.5% margins on each side, e.g. 810 px wide
        // with 135 px margins on a 1080 px screen.
        int margin = (int) (DeviceInfor.DisplayWidth() * 0.125);
        int rectWidth = (int) (0.75 * DeviceInfor.DisplayWidth());
        int itemPadding = CONSTANT.DP_20;
        int recyclerPadding = CONSTANT.DP_4;

        // Each of three columns gets the width left after the recycler padding and two item
        // paddings per column; e.g. 810 px, 12 px and 60 px give (810 - 24 - 360) / 3 = 142.
        int coverWidth = (rectWidth - recyclerPadding * 2 - itemPadding * 2 * 3) / 3;
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        folderList.setLayoutManager(manager);
        folderList.setPadding(recyclerPadding, 0, recyclerPadding, 0);

        folderAdapter = new ShelfItemAdapter(getActivity(), coverWidth, itemPadding, mPresenter.callback);

        folderList.setAdapter(folderAdapter);

        // a throwaway item view, only used to measure the height of one grid row
        BookShelfItemView itemView = new BookShelfItemView(getActivity(), coverWidth, itemPadding, false);
        int itemHeight = itemView.getItemHeight();

        // In immersive mode the status bar height is added to the available height.
        int maxHeight = DeviceInfor.DisplayHeight() + (getIsImmersive() ? Util.getStatusBarHeight() : 0);

        // Rows are count / 3 rounded up, with at least one: 7 folders give 6 / 3 + 1 = 3 rows, and
        // 0 folders give -1 / 3 = 0 in integer division, plus 1.
        int wantHeight = ResourceUtils.getDimensionPixelSize2(R.dimen.general_titlebar_height)
                + ResourceUtils.getDimensionPixelSize2(R.dimen.common_divider_height)
                + ShelfItemAdapter.topPadding
                + itemHeight * ((folderAdapter.getItemCount() - 1) / 3 + 1)
                + listContainer.getBottomLayoutHeight();
        // Capped at 75% of the available height; e.g. 1700 px wanted out of 2000 px available
        // becomes 1500.
        if (wantHeight > (int) (0.75 * maxHeight)) {
            wantHeight = (int) (0.75 * maxHeight);
        }
        // The leftover height is split evenly into top and bottom margins, less 1 dp; 2000 and
        // 1500 give 250 px minus 1 dp each.
        wantHeight = (maxHeight - wantHeight) / 2 - CONSTANT.DP_1;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        mlp.rightMargin = margin;
        mlp.leftMargin = margin;
        mlp.bottomMargin = wantHeight;
        mlp.topMargin = wantHeight;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }
}
