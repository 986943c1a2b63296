/*
 * Fills a GridView with albums. Each cover comes from the image cache, with a default bitmap as a
 * fallback, and each item's container is tagged with its Album for a new AlbumClickListener.
 * getView reuses recycled rows through ViewHolder, and bindItem then sets the click target and the
 * cover. The constructor also sets AlbumClickListener's static displayMode to 1, and that value is
 * shared by every listener.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BM;

import java.util.ArrayList;

/**
 * @Description 本类用于展示一组图片，耦合很重，供用户头像展示用，此类不定义点击事件，使用对应的点击事件监听该类，该类必须绑定
 * {@link AlbumClickListener}这个点击事件监听才能使用
 */
public class PhotoAdapter extends BaseAdapter{

	private ArrayList<Album> albums;
	private LayoutInflater inflater;
	/**
	 * 默认图片
	 */
	private Bitmap defaultBitmap;
	
	private Context context;
	
	private GridView gridView;
	
	public PhotoAdapter(Context context,ArrayList<Album> mAlbums, GridView gridView) {
		this.context = context;
		this.albums = mAlbums;
		this.gridView = gridView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AlbumClickListener.displayMode = 1;
		// Decoded once for each adapter and reused as the placeholder on every row.
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.upload_icon_default);
	}

	@Override
	public int getCount() {
		// A null album list gives an empty grid instead of an exception.
		return albums != null ? albums.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.upload_icon_item2, parent, false);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.upload_icon_item_rl);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.upload_icon_item_image);
			// The layout params and scale type are set only when a row is inflated. Recycled rows
			// keep them.
			viewHolder.image.setLayoutParams(AlbumAdapter.createLayoutParams());
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bindItem(viewHolder, albums.get(position));

		return convertView;
	}

	private void bindItem(ViewHolder holder, Album album) {
		// The Album is left on the container's tag for the click listener. A new listener is
		// created every time a row is bound.
		holder.container.setTag(album);//为每一项设置点击事件
		holder.container.setOnClickListener(new AlbumClickListener());
		loadCover(holder, album);
	}

	private void loadCover(ViewHolder holder, Album album) {
		String coverUrl = album.mCoverUrl;
		// The cover URL is stored both as the plain tag and under bitmap_str_key, so code that
		// checks either tag sees the current album.
		holder.image.setTag(coverUrl);
		// Replaces the previous row's image with the default so a recycled view never shows the
		// wrong cover while loading.
		holder.image.setImageBitmap(defaultBitmap);
		holder.image.setTag(R.id.bitmap_str_key, coverUrl);
		// Only reads a cached bitmap at 160 by 120; the default is shown if it is missing or recycled.
		Bitmap decacheBitmap = VolleyLoader.getInstance().get(coverUrl,160,120);
		if(holder.image != null && !BM.isRecycle(decacheBitmap)){
			holder.image.setImageBitmap(decacheBitmap);
		}
	}

	/**
	 * Holds the row's views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout container;
		TextView titleView;
		TextView subtitleView;
		ImageView image;
	}
}
