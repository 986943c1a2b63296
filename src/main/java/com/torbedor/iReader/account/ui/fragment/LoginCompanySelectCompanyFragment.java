/*
 * Lets the user pick one company for an account. It reads the account name and a JSON array of
 * companies from the fragment arguments, and shows the companies as a one-column list with a logo,
 * a name and a check mark. The adapter keeps a single selection, and each new choice redraws every
 * row and runs the fragment's callback. On submit, the chosen company's id, name and logo are
 * passed to startInputPwd together with the account name. The list is built in onCreate, so
 * onCreate must run before createContentView, which creates the adapter that onSubmit reads.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录页公司选择页
 */
public class LoginCompanySelectCompanyFragment extends AbsLoginCompanyFragment {

    private String accountName;
    /**
     * Created in onCreate and shared by reference with the adapter, so the adapter shows exactly
     * what was parsed.
     */
    private List<CompanyInfo> companies;

    private RecyclerView recyclerView;
    private CompanyAdapter adapter;
    /**
     * Passed to the adapter, which runs it after each selection that changes the chosen company.
     */
    private Runnable selectCallback = new SelectCompanyRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Created before the arguments are read, so the list is non-null and empty when there are
        // no arguments or parsing fails.
        companies = new ArrayList<>();
        if (bundle != null) {
            accountName  = bundle.getString("BUNDLE_COMPANY_ACCOUNT");
            String dataStr = bundle.getString("BUNDLE_COMPANY_JSONARRAY");
            try {
                // Malformed JSON throws here and is caught below. A non-object element makes
                // optJSONObject return null, so optString throws, and the catch ends parsing at
                // that element while keeping the entries already added.
                JSONArray array = new JSONArray(dataStr);
                int size = array.length();
                JSONObject object;
                CompanyInfo info;
                for (int i = 0; i < size; i++) {
                    object = array.optJSONObject(i);
                    info = new CompanyInfo();
                    // optString yields "" for a missing key, so several entries can share an empty
                    // companyId, and isSelected then treats them as the same choice.
                    info.companyId = object.optString("companyId");
                    info.displayName = object.optString("displayName");
                    info.logo = object.optString("logo");
                    companies.add(info);
                }
            } catch (Exception e) {
            }
        }
        // An empty or missing account name, or zero parsed companies, posts
        // SelectCompanyFinishRunnable. Because it is posted, it runs only after onCreate has
        // returned.
        if (StringUtil.isEmpty(accountName) || companies.size() == 0) {
            getHandler().post(new SelectCompanyFinishRunnable(this));
        }
    }

    @Override
    protected String getContentTitle() {
        return APP.getString(R.string.login_company_title_select_company);
    }

    @Override
    protected View createContentView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the same list object filled in onCreate, plus the fragment's
        // selection callback.
        adapter = new CompanyAdapter(companies, selectCallback);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    protected void onSubmit() {
        // Submitting with nothing chosen does nothing, so the user must tap a row first.
        if (adapter.selected == null) {
            return;
        }
        startInputPwd(accountName, adapter.selected.companyId,
                adapter.selected.displayName, adapter.selected.logo);
    }

    @Override
    protected String getSubmitText() {
        return APP.getString(R.string.next_step);
    }

    static class CompanyInfo {
        public String companyId;
        public String displayName;
        public String logo;

        /**
         * The private constructor means only code inside the enclosing class can create entries.
         */
        private CompanyInfo() {
        }
    }

    /**
     * Raw adapter, so every holder is created as a CompanyViewHolder and cast back to that type in
     * onBindViewHolder.
     */
    static class CompanyAdapter extends RecyclerView.Adapter {
        private List<CompanyInfo> companies;
        private Runnable selectCallback;
        /**
         * Stays null until the first select call, which is why onSubmit checks it.
         */
        private CompanyInfo selected;

        public CompanyAdapter(List<CompanyInfo> list, Runnable callback) {
            this.companies = list;
            // A null list is replaced by an empty one, so getItemCount and binding never
            // dereference null.
            if (this.companies == null) {
                this.companies = new ArrayList<>();
            }
            selected = null;
            selectCallback = callback;
        }

        public void select(CompanyInfo info) {
            if (info == null) {
                return;
            }
            // Choosing the company that is already selected, compared by id, is ignored: nothing
            // is redrawn and the callback does not run. Otherwise notifyDataSetChanged rebinds
            // every row, so the old check mark clears and the new one appears.
            if (!isSelected(info)) {
                selected = info;
                notifyDataSetChanged();
                if (selectCallback != null) {
                    selectCallback.run();
                }
            }
        }

        public boolean isSelected(CompanyInfo info) {
            // Compares by companyId, not by identity. TextUtils.equals treats two null ids as
            // equal.
            return selected != null && TextUtils.equals(selected.companyId, info.companyId);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createCompanyViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindCompanyViewHolder((CompanyViewHolder) holder, position);
        }

        public CompanyViewHolder createCompanyViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
            View item = LayoutInflater.from(APP.getAppContext())
                    .inflate(R.layout.account_login_company_select_company_item, viewGroup, false);
            return new CompanyViewHolder(item);
        }

        public void bindCompanyViewHolder(CompanyViewHolder holder, final int position) {
            holder.bind(companies.get(position), this);
        }

        @Override
        public int getItemCount() {
            return companies.size();
        }

        static class CompanyViewHolder extends RecyclerView.ViewHolder {
            private int logoSize;
            private View itemView;
            private ImageView logoView;
            private ImageView checkView;
            private TextView nameView;
            private Bitmap defaultLogo;

            public CompanyViewHolder(View view) {
                super(view);
                this.itemView = view;
                // Replaces the inflated layout params with full width and a fixed height of twice
                // CONSTANT.DP_24.
                this.itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, CONSTANT.DP_24 * 2));
                logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                checkView = (ImageView) itemView.findViewById(R.id.iv_select);
                logoSize = APP.getResources().getDimensionPixelSize(R.dimen.dp_24);
                defaultLogo = BM.drawableToBitmap(PluginRely.getDrawable(R.drawable.shape_company_logo_default));
            }

            public void bind(final CompanyInfo info, final CompanyAdapter adapter) {
                if (info == null || adapter == null) {
                    return;
                }
                // The click listener is replaced on every bind, so a recycled row always acts on
                // the company at its current position.
                itemView.setOnClickListener(new CompanyOptionClickListener(this, adapter, info));

                // 设置logo
                logoView.setImageBitmap(defaultLogo);
                // The placeholder bitmap is set first, so a recycled row does not keep the
                // previous company's logo while loadImage runs at logoSize by logoSize.
                PluginRely.loadImage(logoView, info.logo, logoSize, logoSize, Bitmap.Config.ARGB_8888);

                // 设置名称
                nameView.setText(info.displayName);

                // 设置选中状态
                checkView.setImageDrawable(
                        APP.getResources().getDrawable(
                                adapter.isSelected(info) ? R.drawable.ic_checked : R.drawable.ic_uncheck));
            }

        }
    }
}
