package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Search.AccordantListView;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.SearchResultData;
import com.torbedor.iReader.read.Search.Searcher;

/**
 * Full-screen search in the open book: a keyword field, the state of the search and the list of
 * matches, which grows as the searcher finds more; scrolling past the end searches on. The last
 * keyword is kept so a new search can start from it.
 */
public class WindowReadSearch extends WindowBase {

    private static final String PREFS = "ReadSearch";
    private static final String KEY_RECORD = "record";

    private final Searcher mSearcher;
    public BaseAdapter mSearchBaseAdapter;
    private EditText mEditText;
    private TextView mStateView;
    private AccordantListView mListView;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private boolean mMoreAvailable;

    public WindowReadSearch(Context context, Searcher searcher) {
        super(context);
        mSearcher = searcher;
    }

    @Override
    public void build(int id) {
        super.build(id);
        setBackgroundColor(Color.WHITE);
        int pad = dp(12);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        mEditText = new EditText(getContext());
        mEditText.setSingleLine();
        mEditText.setHint(APP.getString(R.string.read_search_inner));
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString());
                return true;
            }
        });
        bar.addView(mEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView go = new TextView(getContext());
        go.setText(APP.getString(R.string.read_search_inner));
        go.setTextColor(Color.BLACK);
        go.setPadding(pad, pad, 0, pad);
        go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mEditText.getText().toString());
            }
        });
        bar.addView(go);
        addTitleBar(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        mStateView = new TextView(getContext());
        mStateView.setPadding(pad, pad / 2, pad, pad / 2);
        mStateView.setTextColor(Color.GRAY);
        body.addView(mStateView);
        mListView = new AccordantListView(getContext());
        mSearchBaseAdapter = new SearchAdapter();
        mListView.setAdapter(mSearchBaseAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setLoadListener(new AccordantListView.OnLoadListener() {
            @Override
            public void onLoadForward() {
                searchMore();
            }

            @Override
            public void onLoadBack() {
            }
        });
        body.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, mTitleLayout.getId());
        addView(body, params);
    }

    @Override
    protected void addBottomBackground() {
    }

    @Override
    protected boolean isNeedShadow() {
        return false;
    }

    /** The whole screen belongs to the search. */
    @Override
    protected boolean contains(float x, float y) {
        return true;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mListView != null) {
            mListView.setOnItemClickListener(listener);
        }
    }

    /** Puts the last keyword searched back in the field. */
    public void loadSearchRecord() {
        String record = prefs().getString(KEY_RECORD, "");
        if (mEditText != null && !TextUtils.isEmpty(record)) {
            mEditText.setText(record);
            mEditText.setSelection(record.length());
        }
    }

    /** Searches the book from its beginning for the keyword. */
    public void search(String keyword) {
        if (keyword == null || TextUtils.isEmpty(keyword.trim()) || mSearcher == null) {
            return;
        }
        keyword = keyword.trim();
        prefs().edit().putString(KEY_RECORD, keyword).apply();
        if (mEditText != null && !keyword.equals(mEditText.getText().toString())) {
            mEditText.setText(keyword);
        }
        hideInput();
        mSearcher.reset();
        mSearchBaseAdapter.notifyDataSetChanged();
        mSearcher.search(keyword, "", true);
    }

    /** Goes on from the last match when the searcher stopped at its limit. */
    private void searchMore() {
        SearchResultData data = mSearcher == null ? null : mSearcher.getSearchResultData();
        if (!mMoreAvailable || data == null || data.getSize() == 0 || mSearcher.isSearching()) {
            return;
        }
        SearchItem last = data.getItem(data.getSize() - 1);
        if (last != null) {
            mSearcher.searchMore(last.mSearchPositionE, true);
        }
    }

    public void hideInput() {
        if (mEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public void onSearchStart() {
        mMoreAvailable = false;
        setState("\u2026");
    }

    public void onSearchChange() {
        mSearchBaseAdapter.notifyDataSetChanged();
        setState(String.valueOf(mSearchBaseAdapter.getCount()));
    }

    /** The search went through the whole book (the searcher's natural end, message 502). */
    public void onSearchEnd(boolean found) {
        mMoreAvailable = false;
        onSearchChange();
    }

    /** The search was stopped, at the searcher's limit; more matches can be asked for by scrolling on. */
    public void onSearchOK() {
        mMoreAvailable = true;
        onSearchChange();
    }

    private void setState(String text) {
        if (mStateView != null) {
            mStateView.setText(text);
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The matches found so far, each shown by the text around it. */
    private class SearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSearcher == null ? 0 : mSearcher.getSearchResultData().getSize();
        }

        @Override
        public Object getItem(int position) {
            return mSearcher.getSearchResultData().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int pad = dp(12);
            view.setPadding(pad, pad, pad, pad);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setTextColor(Color.BLACK);
            SearchItem item = (SearchItem) getItem(position);
            view.setText(item == null ? "" : item.mSearchSummary);
            return view;
        }
    }
}
