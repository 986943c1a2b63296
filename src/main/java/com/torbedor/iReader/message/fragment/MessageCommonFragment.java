/*
 * Shows one message tab as a pull-to-refresh list. The NavTab arrives through the argument Bundle
 * and is handed to the presenter in onCreate; onCreateView asks the presenter for the top page and
 * then builds the OverallRefreshView and adapter. Refresh and load-more gestures call the
 * presenter's loadTop and loadMore, and results return through onDataLoaded or onLoadError. A
 * click flags the item read in place, opens its url and asks the presenter to mark it read.
 * Subclasses swap the adapter and event page name.
 */
package com.torbedor.iReader.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chapterlist.BaseRecyclerAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.message.adapter.NotifyAdapter;
import com.torbedor.iReader.message.data.MessageItem;
import com.torbedor.iReader.message.data.MessageResponse;
import com.torbedor.iReader.message.data.NavTab;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.OverallRefreshView;

import java.util.List;

import message.MessageCommonPresenter;
import message.notice.NotifyReporter;

public class MessageCommonFragment extends BaseFragment<MessageCommonPresenter> implements OverallRefreshView.OnRefreshLoadMoreListener {
    /**
     * Request code passed to PluginRouter.openUrl; onFragmentResult redraws the list only for
     * results carrying it.
     */
    public static final int REQUEST_CODE = 100;

    private NavTab navTab;
    public RecyclerView.Adapter adapter;
    public OverallRefreshView refreshView;


    /**
     * The tab is stored under KEY_DATA, the key onCreate reads back.
     */
    public static MessageCommonFragment newInstance(NavTab navTab) {
        MessageCommonFragment messageCommonActivity = new MessageCommonFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_DATA", navTab);
        messageCommonActivity.setArguments(args);
        return messageCommonActivity;
    }

    public MessageCommonFragment() {
        // The presenter is built in the constructor, so an override of createPresenter runs before
        // the subclass's own field initialisers.
        setPresenter(createPresenter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The top page is requested here, before refreshView and adapter exist; onDataLoaded only
        // touches them when adapter is a BaseRecyclerAdapter.
        mPresenter.loadTop();
        super.onCreateView(inflater, container, savedInstanceState);
        refreshView = new OverallRefreshView(getActivity());
        refreshView.initView(getIsImmersive(), isUseToolbar(), true, true);
        refreshView.setRefreshListener(this);
        adapter = createAdapter();
        refreshView.setAdapter(adapter);
        setupEmptyTips();
        refreshView.getEinkScrollContainer().initStyle(0,true,false);
        return refreshView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments navTab stays null and the presenter gets no request; getTitle then
        // returns null and the exposure report uses an empty key.
        if (bundle != null) {
            navTab = (NavTab) bundle.getSerializable("KEY_DATA");
            mPresenter.setRequest(navTab);
        }
}

    @Override
    public void onResume() {
        super.onResume();
        // Exposure is reported on every resume, not only on the first display.
        NotifyReporter.reportListExpose(navTab == null ? "" : navTab.key);
    }

    public RecyclerView.Adapter createAdapter() {
        NotifyAdapter adapter = new NotifyAdapter(getActivity());
        // The listener keeps this fragment so taps reach onMessageClick.
        adapter.setItemClickListener(new CommonItemClickListener(this));
        return adapter;
    }

    public MessageCommonPresenter createPresenter() {
        return new MessageCommonPresenter(this);
    }



    @Override
    public String getTitle() {
        return navTab != null ? navTab.title : null;
    }

    public void onDataLoaded(Object result, boolean isLoadMore) {
        PluginRely.hideProgressDialog();
        // For any other adapter type, items are not shown and loadDataDone is not called.
        if (adapter instanceof BaseRecyclerAdapter) {
            BaseRecyclerAdapter customAdapter = (BaseRecyclerAdapter) adapter;
            // result must be a MessageResponse; any other type fails this cast.
            MessageResponse response = (MessageResponse) result;
            List<MessageItem> items = response.items;
            // Load-more appends only non-empty pages, while a refresh passes items to
            // replaceItemsSilently even when they are null or empty.
            if (isLoadMore) {
                if (items != null && !items.isEmpty()) {
                    customAdapter.appendItems(items);
                }
            } else {
                customAdapter.replaceItemsSilently(items);
            }
            // A reply without a page block ends paging; hasNext is true only when page exists and
            // its hasNext value is non-zero.
            boolean hasNext = (response.page != null && response.page.hasNext());
            refreshView.loadDataDone(hasNext);
        }
    }

    public void onLoadError(int code, String msg) {
        // refreshView is null before onCreateView, so errors arriving earlier are dropped.
        if (refreshView != null) {
            refreshView.loadError(code, msg);
        }
    }

    public void onMessageClick(MessageItem item) {
        if (item == null) {
            return;
        }

        // The item object shown in the list is changed in place, so the notifyDataSetChanged below
        // redraws it as read without a reload.
        item.isRead = true;

        // Items with no url are only marked read; otherwise the page opens with REQUEST_CODE so
        // onFragmentResult redraws on return.
        if (!TextUtils.isEmpty(item.url)) {
            PluginRouter.openUrl(getActivity(), item.url, null, REQUEST_CODE);
        }

        // markRead takes an array of ids; a single click sends just one.
        mPresenter.markRead(new int[]{item.id});
        if (refreshView != null) {
            refreshView.notifyDataSetChanged();
        }

    }
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    	// Only REQUEST_CODE results redraw the list; resultCode and data are ignored.
    	if (requestCode == REQUEST_CODE)
    	{
    		if (refreshView != null) {
                refreshView.notifyDataSetChanged();
            }
    	}
    }

    public void refreshMessages() {
        // The dialog shown here is hidden again in onDataLoaded.
        PluginRely.showProgressDialog(getResources().getString(R.string.processing));
        mPresenter.subscribe();
    }

    public void loadMoreMessages() {
        PluginRely.showProgressDialog(getResources().getString(R.string.processing));
        mPresenter.unsubscribe();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the top, the same call made when the view is created.
        mPresenter.loadTop();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMore();
    }

    public void setupEmptyTips() {
        // Needs refreshView, so onCreateView calls it only after the view is built.
        refreshView.setEmptyTips(getResources().getString(R.string.tips_empty_message));
    }

	@Override
	public String getEventPageName() {
		// Page name used for event reporting; MessageLetterFragment returns its own.
		return "通知列表页";
	}

	@Override
    protected boolean isUseToolbar() {
        // This value is also fed into refreshView.initView through isUseToolbar().
        return false;
    }
}
