/*
 * Letter variant of MessageCommonFragment that keeps all loading, paging and click handling of the
 * parent. It changes only the adapter, the click listener (which reports private-message clicks)
 * and the event page name.
 */
package com.torbedor.iReader.message.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import chapterlist.BaseRecyclerAdapter;

import com.torbedor.iReader.message.adapter.LetterAdapter;
import com.torbedor.iReader.message.data.NavTab;

public class MessageLetterFragment extends MessageCommonFragment {

    /**
     * Uses the same KEY_DATA key that the parent's onCreate reads, so the tab reaches the
     * presenter.
     */
    public static MessageLetterFragment newLetterInstance(NavTab navTab) {
        MessageLetterFragment fragment = new MessageLetterFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_DATA", navTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        BaseRecyclerAdapter adapter = new LetterAdapter(getActivity());
        adapter.setItemClickListener(new LetterItemClickListener(this));
        return adapter;
    }
    
	@Override
	public String getEventPageName() {
		return "私信列表页";
	}

}
