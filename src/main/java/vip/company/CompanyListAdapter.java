/*
 * Lists companies in one of two layouts picked by the adapter-wide viewType: a full VIP card per
 * company or a simple name row with a check mark. The row for the account's current company is
 * marked as selected or in use by comparing its companyId with Account.getCompanyId(). In the card
 * layout, other companies show a switch or expired label worked out from the presenter's
 * lastUpdateTime and each company's expireTime. Taps go to the inherited itemClickListener through
 * GuardedClickListener (card button) or ItemClickListener (whole row).
 */
package vip.company;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chapterlist.BaseRecyclerAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ui.model.Company;
import com.torbedor.iReader.account.ui.widget.VipListLayout;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.Util;

import account.login.CompanyListPresenter;

public class CompanyListAdapter extends BaseRecyclerAdapter<Company, RecyclerView.ViewHolder> {

    /**
     * Read only for lastUpdateTime, which is compared with each company's expireTime in the card
     * layout.
     */
    private CompanyListPresenter accountInfo;
    private int activeColor ;
    private int inactiveColor ;
    /**
     * One layout for every row; set through setViewType, not taken from per-item view types.
     */
    private int viewType;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CompanyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is passed along but createHolder decides from the adapter field
        // instead.
        return createHolder(parent, viewType);
    }


    public CompanyListAdapter(Context context, CompanyListPresenter accountInfo) {
        super(context);
        this.accountInfo = accountInfo;
        this.activeColor = CONSTANT.EINK_COLOR_DARK;
        this.inactiveColor = CONSTANT.EINK_COLOR_LIGHT;
    }

    /**
     * Any viewType value other than the two show types returns null, so setViewType must be called
     * before rows are created.
     */
    public CompanyViewHolder createHolder(ViewGroup parent, int viewType) {
        if (this.viewType == CompanyListPresenter.SHOW_TYPE_ALL) {
            return new CompanyViewHolder(new VipListLayout(parent.getContext()), this.viewType);
        } else if (this.viewType == CompanyListPresenter.SHOW_TYPE_DEFAULT) {
            return new CompanyViewHolder(inflater.inflate(R.layout.item_company_change, parent, false), this.viewType);
        }
        return null;
    }


    public void bindHolder(CompanyViewHolder holder, final int position) {
        // Positions past the list end are skipped instead of throwing.
        if (items == null || items.size() <= position) {
            return;
        }
        holder.bind(items.get(position), position, this.viewType);
        if (this.viewType == CompanyListPresenter.SHOW_TYPE_ALL) {
            // The card layout listens only on its open button, while the simple layout makes the
            // whole row clickable.
            holder.vipView.openButton.setOnClickListener(new GuardedClickListener(this, position));
        } else if (this.viewType == CompanyListPresenter.SHOW_TYPE_DEFAULT) {
            holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }


    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Inner (non-static) class, so bind can read the adapter's colors, context and presenter.
     */
    class CompanyViewHolder extends RecyclerView.ViewHolder {

        VipListLayout vipView;

        View dividerView;
        TextView nameView;
        ImageView selectView;


        public CompanyViewHolder(View itemView, int type) {
            super(itemView);
            // Only the views for the given type are looked up; the others stay null, so bind must
            // receive the same type.
            if (type == CompanyListPresenter.SHOW_TYPE_DEFAULT) {
                dividerView = itemView.findViewById(R.id.view_divider);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                selectView = (ImageView) itemView.findViewById(R.id.iv_select);
            } else if (type == CompanyListPresenter.SHOW_TYPE_ALL) {
                // vipView stays null when the view is not a VipListLayout.
                if (itemView instanceof VipListLayout) {
                    vipView = (VipListLayout) itemView;
                }
            }
        }


        public void bind(Company item, int position, int type) {
            if (item == null) {
                return;
            } else {
                if (type == CompanyListPresenter.SHOW_TYPE_DEFAULT) {
                    // Only the first row shows the divider; recycled rows hide it again
                    // explicitly.
                    if (position == 0) {
                        dividerView.setVisibility(View.VISIBLE);
                    } else {
                        dividerView.setVisibility(View.GONE);
                    }

                    // A null companyId never matches, so such a company is drawn as unselected
                    // with the light color.
                    if (!(item.companyId != null && item.companyId.equals(Account.getInstance().getCompanyId()))) {  //默认
                        nameView.setTextColor(inactiveColor);
                        selectView.setVisibility(View.GONE);
                    } else {  //选中
                        nameView.setTextColor(activeColor);
                        selectView.setVisibility(View.VISIBLE);
                    }

                    nameView.setText(item.shortName);
                } else if (type == CompanyListPresenter.SHOW_TYPE_ALL) {
                    // The current company shows the in-use label with no background, since it
                    // cannot be switched to.
                    if ((item.companyId != null && item.companyId.equals(Account.getInstance().getCompanyId()))) {
                        vipView.openButton.setText(context.getResources().getString(R.string.vip_list_using));
                        vipView.openButton.setBackgroundDrawable(null);
                    } else {
                        // When accountInfo is null the label and background are not set for other
                        // companies.
                        if (accountInfo != null) {
                            if (!item.isCompanyVip) {
                                // 判断当前是否过期，未过期显示可切换，过期显示已过期
                                if (accountInfo.lastUpdateTime < item.expireTime) {
                                    vipView.openButton.setText(context.getResources().getString(R.string.vip_list_can_switch));
                                } else {
                                    vipView.openButton.setText(context.getResources().getString(R.string.vip_list_expired));
                                }
                            } else {
                                // Company VIP entries skip the expiry check and always show the
                                // switch label.
                                vipView.openButton.setText(context.getResources().getString(R.string.vip_list_can_switch));
                            }
                            vipView.openButton.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.eink_bg_select_rect));
                        }

                    }

                    if (!TextUtils.isEmpty(item.shortName)) {
                        vipView.nameView.setVisibility(View.VISIBLE);
                        vipView.nameView.setText(item.shortName);
                    } else {
                        vipView.nameView.setVisibility(View.GONE);
                    }

                    vipView.descView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.desc)) {
                        if (!item.isCompanyVip) {
                            // Non-company VIP entries append an expiry date; multiplying by 1000L
                            // turns expireTime from seconds to milliseconds in long arithmetic.
                            String string2 = item.desc + context.getResources().getString(R.string.vip_list_can_expired_desc, Util.getyyyy_MM_dd(item.expireTime * 1000L));
                            vipView.descView.setText(string2);
                        } else {
                            vipView.descView.setText(item.desc);
                        }

                    } else {
                        // With no description the line is hidden, even though it was made visible
                        // just above.
                        vipView.descView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


}
