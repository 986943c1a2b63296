/*
 * Feeds a RecyclerView with one fixed-width cell per emoticon pack, each showing the pack icon
 * and, when ZyEditorHelper.isNeedBuy reports true for that pack, a small tag near the icon's top
 * right. Cells are built in code as a RelativeLayout holding the icon ImageView and then the tag
 * ImageView, and ViewHolder finds them by that child order. Clicks go through the adapter itself:
 * onBindViewHolder stores the bound position as the root view's tag, and onClick reads it back,
 * moves the highlighted selection and forwards the click to the OnItemClickListener.
 * updateItemAfterFee and updateItemAsset change the own field on the shared pack list in place and
 * refresh only the matching cells.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.List;

/**
 * 表情界面列表  底部图标
 */
public class ZyEditorEmotPackAdapter extends RecyclerView.Adapter<ZyEditorEmotPackAdapter.ViewHolder> implements View.OnClickListener {
    private List<EmotPackInfo> dataSource;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first pack is highlighted until another one is selected.
     */
    private int selectedPosition;
    private int itemWidth;
    private int imageSize;
    private int normalBgColor;
    private int selectedBgColor;
    private int tagTopMargin;
    private int tagLeftMargin;
    private Bitmap buyTagBitmap;

    /**
     * The list is kept by reference, so later changes to its own fields are shared with the
     * caller; all pixel sizes are converted from dp once here.
     */
    ZyEditorEmotPackAdapter(Context context, List<EmotPackInfo> source) {
        this.context = context;
        this.dataSource = source;
        itemWidth = Util.dipToPixel2(context, 60);
        normalBgColor = APP.getResources().getColor(R.color.windowBackground);
        selectedBgColor = APP.getResources().getColor(R.color.colorPrimary);
        imageSize = Util.dipToPixel2(context, 23);
        buyTagBitmap = VolleyLoader.getInstance().get(context, R.drawable.zyeditor_pack_buytag);
        tagTopMargin = Util.dipToPixel2(context, 1);
        // Negative because the tag is placed to the right of the icon, so this pulls it back 8 dp
        // over the icon's right edge.
        tagLeftMargin = -Util.dipToPixel2(context, 8);
    }

    /**
     * Marks the first pack with this id as owned (own = 1) and refreshes only that cell; an
     * unknown id changes nothing, and with duplicate ids only the first match is updated.
     */
    public void updateItemAfterFee(int id) {
        if (dataSource == null || dataSource.size() <= 0) {
            return;
        }

        int count = dataSource.size();
        for (int i = 0; i < count; i++) {
            if (dataSource.get(i).id == id) {
                dataSource.get(i).own = 1;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * For each asset entry, copies its own value to the first pack with the same id and refreshes
     * that cell; entries whose id is not in the list are ignored.
     */
    public void updateItemAsset(List<EmotPackInfo> assetList) {
        if (dataSource == null || dataSource.size() <= 0 || assetList == null || assetList.size() <= 0) {
            return;
        }

        for (EmotPackInfo asest : assetList) {
            int count = dataSource.size();
            for (int i = 0; i < count; i++) {
                if (dataSource.get(i).id == asest.id) {
                    dataSource.get(i).own = asest.own;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Both the old and the new position are notified so the old cell loses the highlight and the
     * new one gains it. Example: selected 0, setSelectedItem(3) refreshes 0 and 3 and returns
     * true; calling it again with 3 returns false and refreshes nothing.
     */
    public boolean setSelectedItem(int position) {
        if (selectedPosition != position) {
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            return true;
        }

        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // onClick checks this id to accept only clicks on the cell root.
        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setId(R.id.zyeditor_emot_pack_item_layout);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter is the single click listener shared by every cell.
        rootView.setOnClickListener(this);

        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.zyeditor_emot_pack_item_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        rootView.addView(imageView);

        ImageView tagView = new ImageView(context);
        imageView.setId(R.id.zyeditor_emot_pack_item_tag);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = tagTopMargin;
        params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        params.leftMargin = tagLeftMargin;
        tagView.setLayoutParams(params);
        tagView.setImageBitmap(buyTagBitmap);
        // Hidden by default; onBindViewHolder sets the visibility for each pack.
        tagView.setVisibility(View.GONE);
        rootView.addView(tagView);

        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        ZyEditorHelper.setBitmap(holder.mImageView, false, dataSource.get(position).id, dataSource.get(position).icon);

        //show buy tag
        if (ZyEditorHelper.isNeedBuy(dataSource.get(position))) {
            holder.mViewTag.setVisibility(View.VISIBLE);
        } else {
            holder.mViewTag.setVisibility(View.GONE);
        }

        // remember position for click handling
        holder.mRootView.setTag(position);

        // set background
        if (selectedPosition == position) {
            holder.mRootView.setBackgroundColor(selectedBgColor);
        } else {
            holder.mRootView.setBackgroundColor(normalBgColor);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items.
        return (dataSource == null) ? 0 : dataSource.size();
    }

    @Override
    public void onClick(View view) {
        // Only root views carrying an Integer tag set in onBindViewHolder are handled.
        if ((view.getId() == R.id.zyeditor_emot_pack_item_layout) && (view.getTag() != null) && (view.getTag() instanceof Integer)) {
            int position = (int) view.getTag();
            // The selection moves before the listener runs, so the listener sees the new highlight
            // state.
            setSelectedItem(position);

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        }
    }

    public List<EmotPackInfo> getDataSource() {
        return dataSource;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * Depends on the child order from onCreateViewHolder: index 0 is the icon and index 1 the tag,
     * so reordering those views breaks these casts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup mRootView;

        public ImageView mImageView;

        public ImageView mViewTag;

        public ViewHolder(View view) {
            super(view);
            mRootView = (ViewGroup) view;
            mImageView = (ImageView) mRootView.getChildAt(0);
            mViewTag = (ImageView) mRootView.getChildAt(1);
        }
    }
}
