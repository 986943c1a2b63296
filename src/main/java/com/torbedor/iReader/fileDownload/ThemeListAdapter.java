/*
 * Binds a list of theme download tasks to a RecyclerView. Each row shows the title and size, and a
 * check mark when its name matches the configured reader skin. The icon comes from the image cache
 * when a usable bitmap is there; otherwise it is requested through VolleyLoader and a
 * ThemeImageListener. Each holder's iconPath records the icon key it currently expects, which lets
 * late responses for reused rows be ignored. When attached to a grid, the adapter installs
 * ThemeSpanSizeLookup to size the cells.
 */
package com.torbedor.iReader.fileDownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.SkinItemView;

import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_ITEM = 1;

    private int spanCount;

    /**
     * Null until setThemes is called, and getItemCount reports 0 in that case.
     */
    private List<DownloadTask> themes;
    private Context context;

    /**
     * Optional; when null, binding attaches no click handler to the icon view.
     */
    OnItemClickListener clickListener;

    public ThemeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference and sends no change notification, so the list redraws only after
     * the adapter is notified elsewhere.
     */
    public void setThemes(List<DownloadTask> themes) {
        this.themes = themes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CATEGORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_theme_category, parent, false);
            return new CategoryHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_theme_item, parent, false);
            return new ThemeItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position indexes straight into themes, so the list must not shrink without the
        // RecyclerView being told.
        final DownloadTask item = themes.get(position);
        if (holder.getItemViewType() == TYPE_CATEGORY) {
            ((CategoryHolder) holder).categoryView.setText(item.mCategoryName);
        } else if (holder.getItemViewType() == TYPE_ITEM) {
            ThemeItemHolder itemHolder = (ThemeItemHolder) holder;
            itemHolder.titleView.setText(item.mShowName);
            // Compares by show name, so every task sharing the configured skin's name gets the
            // marker.
            boolean isSelect = item.mShowName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
            itemHolder.selectView.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
            itemHolder.sizeView.setText(item.mSize);
            // The default theme takes no downloaded icon. A fixed key is set and the bitmap
            // cleared, so a pending response for this holder's earlier icon fails the key check in
            // ThemeImageListener.
            if (item.mShowName.equals(APP.getString(R.string.theme_default_title))) {
                itemHolder.iconPath = "jingdianbai";
                itemHolder.themeView.setBitmap(null);
            } else {
                // This same key is used to look up the cache, to tag the pending request and,
                // through iconPath, to validate the response.
                itemHolder.iconPath = FileDownloadConfig.getDownloadFullIconPathHashCode(item.mIconURL);
                Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(itemHolder.iconPath);
                LOG.I("onBindViewHolder", "onBindViewHolder item.mIConURL:" + item.mIconURL + " filePath:"+itemHolder.iconPath +" mShowName"+ item.mShowName +" isRecycle:" + BM.isRecycle(bitmap));
                if (!BM.isRecycle(bitmap)) {
                    itemHolder.themeView.setBitmap(bitmap);
                } else {
                    // Clearing first stops a reused holder from showing the previous theme's icon
                    // while the new one loads.
                    itemHolder.themeView.setBitmap(null);
                    // With an empty URL no request is made and the view stays cleared.
                    if (!TextUtils.isEmpty(item.mIconURL)) {
                        VolleyLoader.getInstance().get(item.mIconURL, itemHolder.iconPath, new ThemeImageListener(this, holder, item), 0, 0, Bitmap.Config.ARGB_8888);
                    }
                }
            }

            if (clickListener != null) {
                // A new handler is made on each bind and captures that bind's position and item.
                itemHolder.themeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v, position, item);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is reported as an item row, so creation and binding take the item branch.
        return TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layout managers get the span lookup; any other manager is left as it is.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            ThemeSpanSizeLookup span = new ThemeSpanSizeLookup(this, gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(span);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        clickListener = l;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, DownloadTask item);
    }

    /**
     * Package-private so ThemeImageListener can read iconPath and reach themeView.
     */
    class ThemeItemHolder extends RecyclerView.ViewHolder {
        /**
         * Cache key of the icon this holder currently expects; rewritten on every bind.
         */
        String iconPath;
        SkinItemView themeView;
        private TextView titleView;
        private ImageView selectView;
        private TextView sizeView;

        public ThemeItemHolder(View itemView) {
            super(itemView);
            themeView = (SkinItemView) itemView.findViewById(R.id.iv_theme);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder {
        private TextView categoryView;

        public CategoryHolder(View itemView) {
            super(itemView);
            categoryView = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}
