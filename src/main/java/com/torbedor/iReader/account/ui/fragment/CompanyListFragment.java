/*
 * Lists companies for switching. The presenter is created in the constructor. onCreateView wraps a
 * CompanyListAdapter in an OverallRefreshView with pull-to-refresh turned off, and load-more
 * requests ask the presenter for the next page. Results come back through showCompanies, which
 * replaces or appends items and tells the refresh view whether another page exists; failures come
 * back through showLoadError.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.ui.model.Company;
import com.torbedor.iReader.account.ui.model.CompanyList;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.OverallRefreshView;

import java.util.List;

import vip.company.CompanyListAdapter;
import account.login.CompanyListPresenter;

public class CompanyListFragment extends BaseFragment<CompanyListPresenter> implements OverallRefreshView.OnRefreshLoadMoreListener {

    public OverallRefreshView mRefreshView;
    public RecyclerView.Adapter mAdapter;

    public CompanyListFragment() {
        // Set in the constructor, so the presenter exists before onCreateView builds the adapter
        // that receives it.
        setPresenter(new CompanyListPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRefreshView = new OverallRefreshView(getActivity());
        mRefreshView.initView(getIsImmersive(), isUseToolbar(), true);
        mRefreshView.setRefreshListener(this);
        mAdapter = createAdapter();
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.getSuperRecycleView().setBgPaintColor(getResources().getColor(R.color.common_bg));
        //不需要下拉刷新，置为false
        mRefreshView.setEnableRefresh(false);
        return mRefreshView;
    }

    /**
     * 创建机构列表的RecyclerView.Adapter
     * @return 机构列表的Adapter
     */
    private RecyclerView.Adapter createAdapter() {
        CompanyListAdapter adapter = new CompanyListAdapter(getActivity(), mPresenter);
        adapter.setItemClickListener(new CompanyItemClickListener(this));
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Reloads the list from the start; pull-to-refresh is switched off in onCreateView.
        mPresenter.reloadCompanyList();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadNextPage();
    }

    /**
     * 展示LoadError页面
     * @param errorCode 错误码
     * @param message 错误信息
     */
    public void showLoadError(int errorCode, String message) {
        // Does nothing when called before onCreateView has created the refresh view.
        if (null != mRefreshView) {
            mRefreshView.loadError(errorCode, message);
        }
    }

    /**
     * 显示机构相关信息
     * @param companyList 机构列表
     * @param append 是否追加到已有列表
     */
    public void showCompanies(CompanyList companyList, boolean append) {
        // Adapters built by createAdapter pass this check; any other adapter makes the call a
        // no-op, so loadDataDone is not reached either.
        if (mAdapter instanceof CompanyListAdapter) {
            CompanyListAdapter adapter = (CompanyListAdapter) mAdapter;
            if (mPresenter != null) {
                adapter.setViewType(mPresenter.showType);
            }

            List<Company> list = companyList.items;
            // Appending skips null or empty pages, while replacing passes the items through as
            // they are, even when they are null.
            if (append) {
                if (list != null && !list.isEmpty()) {
                    adapter.appendItems(list);
                }
            } else {
                adapter.replaceItemsSilently(companyList.items);
            }
            // hasNext is false when the page info is missing; for example, a response with a null
            // page ends load-more after these items.
            boolean hasNext = (companyList.page != null && companyList.page.hasNextPage());
            mRefreshView.loadDataDone(hasNext);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.title_change_company);
    }

    @Override
    public String getEventPageName() {
        return getResources().getString(R.string.title_change_company);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume rather than once at creation.
        getCoverFragmentManager().setStatusBarMode(this, true);
    }
}
