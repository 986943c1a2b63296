package com.torbedor.iReader.batch.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded albums of the download screen; in edit mode the rows can be checked.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumItemRenderer> {
    private final List<VoiceAlbumInfo> albums = new ArrayList<VoiceAlbumInfo>();
    private final AlbumActions actions;
    private boolean editMode;

    public interface AlbumActions {
        void onAlbumClick(VoiceAlbumInfo album);

        void onSelectionChanged(int count);
    }

    public AlbumListAdapter(AlbumActions actions) {
        this.actions = actions;
    }

    public void setItems(List list) {
        albums.clear();
        if (list != null) {
            for (Object item : list) {
                albums.add((VoiceAlbumInfo) item);
            }
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selectAll(false);
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean selected) {
        for (VoiceAlbumInfo album : albums) {
            album.setCheckStatus(selected ? 1 : 0);
        }
        notifyDataSetChanged();
        actions.onSelectionChanged(getSelectedItems().size());
    }

    public List<VoiceAlbumInfo> getSelectedItems() {
        List<VoiceAlbumInfo> list = new ArrayList<VoiceAlbumInfo>();
        for (VoiceAlbumInfo album : albums) {
            if (album.getCheckedStatus() == 1) {
                list.add(album);
            }
        }
        return list;
    }

    @Override
    public AlbumItemRenderer onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumItemRenderer holder = new AlbumItemRenderer(parent.getContext(), new DownloadItemLayout(parent.getContext()));
        holder.setListener(new RowListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(AlbumItemRenderer holder, int position) {
        holder.bindItem(holder, albums.get(position), editMode);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    final class RowListener implements DownloadItemViewHolder.ItemListener<VoiceAlbumInfo> {
        @Override
        public void onCheckChanged() {
            actions.onSelectionChanged(getSelectedItems().size());
        }

        @Override
        public void onItemClick(VoiceAlbumInfo album) {
            actions.onAlbumClick(album);
        }

        @Override
        public void onItemDelete(VoiceAlbumInfo album) {
            album.setCheckStatus(1);
            actions.onSelectionChanged(getSelectedItems().size());
        }
    }
}
