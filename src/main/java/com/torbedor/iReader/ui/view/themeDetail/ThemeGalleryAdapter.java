package com.torbedor.iReader.ui.view.themeDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The pictures of a theme, each as wide as 60% of the gallery, at the theme previews' 9:16.
 */
public class ThemeGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final float ITEM_WIDTH_RATIO = 0.6f;

    private final Context mContext;
    private final List<Drawable> mDrawables;

    public ThemeGalleryAdapter(Context context, List<Drawable> drawables) {
        mContext = context;
        mDrawables = drawables;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = (int) (parent.getWidth() * ITEM_WIDTH_RATIO);
        int margin = (parent.getWidth() - width) / 8;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, width * 16 / 9);
        params.leftMargin = margin;
        params.rightMargin = margin;
        imageView.setLayoutParams(params);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageDrawable(mDrawables.get(position));
    }

    @Override
    public int getItemCount() {
        return mDrawables.size();
    }
}
