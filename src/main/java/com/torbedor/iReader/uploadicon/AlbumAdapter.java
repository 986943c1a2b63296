package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BM;

import java.util.ArrayList;

/**
 * Grid of picture folders: each cell shows the folder's cover with its name and picture count,
 * and opens the folder through AlbumClickListener.
 */
public class AlbumAdapter extends BaseAdapter {
	private ArrayList<Album> albums;
	private LayoutInflater inflater;

	/**
	 * Building this adapter puts the click mode back to folders.
	 */
	public AlbumAdapter(Context context, ArrayList<Album> albums) {
		this.albums = albums;
		inflater = LayoutInflater.from(context);
		AlbumClickListener.displayMode = Album.SHOW_ALUME_STYLE;
	}

	/**
	 * Size of a picture cell: a square of 6/26 of the screen width.
	 */
	static RelativeLayout.LayoutParams createLayoutParams() {
		int side = DeviceInfor.DisplayWidth() * 6 / 26;
		return new RelativeLayout.LayoutParams(side, side);
	}

	@Override
	public int getCount() {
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
		PhotoAdapter.ViewHolder holder;
		Album album = albums.get(position);
		if (convertView == null) {
			holder = new PhotoAdapter.ViewHolder();
			// The cell's root holds the holder; the item inside holds its Album for the click.
			FrameLayout root = new FrameLayout(parent.getContext());
			root.addView(inflater.inflate(R.layout.upload_icon_item2, root, false));
			convertView = root;
			holder.container = (RelativeLayout) convertView.findViewById(R.id.upload_icon_item_rl);
			holder.image = (ImageView) convertView.findViewById(R.id.upload_icon_item_image);
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(album.getmWidth(), album.getmHeight()));
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.titleView = new TextView(convertView.getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, R.id.upload_icon_item_image);
			holder.container.addView(holder.titleView, params);
			convertView.setTag(holder);
		} else {
			holder = (PhotoAdapter.ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(album.mAlbumName + " (" + album.mNum + ")");
		holder.container.setTag(album);
		holder.container.setOnClickListener(new AlbumClickListener());
		holder.image.setImageBitmap(null);
		holder.image.setTag(R.id.bitmap_str_key, album.mCoverUrl);
		Bitmap cover = VolleyLoader.getInstance().get(album.mCoverUrl, album.getmWidth(), album.getmHeight());
		if (!BM.isRecycle(cover)) {
			holder.image.setImageBitmap(cover);
		}
		return convertView;
	}
}
