/*
 * Lists downloadable fonts, one DownloadTask per row, and shows each row's download progress and
 * whether it is the font in use. Row 0 is compared against the read config's Chinese font family,
 * and every other row against the English family. When row 0 is the font in use, isInUse records
 * its family and path. updateProgress then copies that family onto the row named
 * AUTO_EN_FONT_NAME, so that row takes the right value only after row 0 has been bound. Clicks go
 * to FontItemClickListener, which calls back into the holder.
 */
package chapterlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightTextView;
import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.UI.FontStatusView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Font.FontFileNameResolver;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import download2.DownloadInfo2;
import ui.callback.ItemClickListener;

/**
 * The Chinese names are display names. Empty config values fall back to them, and they are
 * compared against font names.
 */
public class FontListAdapter extends BaseRecyclerAdapter {
    private int itemPadding;
    private String currentFamily, currentFontPath;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindFontItem((FontViewHolder) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Listeners implementing this also receive the chosen font name and the row it applies to,
     * which is row 0 for the Chinese font.
     */
    public interface OnFontChangeListener extends ItemClickListener<DownloadTask> {
        void onChangeFontName(String fontName, int position);
    }


    private static final String DEFAULT_FONT_NAME = "系统字体";
    private static final String AUTO_EN_FONT_NAME = "跟随中文";

    public FontListAdapter(Context context) {
        super(context);
        itemPadding = Util.dipToPixel(context, 10);
    }

    public FontViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_all_font, parent, false);
        return new FontViewHolder(itemView);
    }


    public void bindFontItem(FontViewHolder holder, int position) {
        // The item is cast to DownloadTask because this adapter is used with raw types.
        DownloadTask font = (DownloadTask) getItem(position);
        holder.bindFont(font, position);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        NightTextView nameView;
        FontStatusView statusView;
        public DownloadTask font;
        /**
         * This field is set in bindFont, and isInUse checks it against the Chinese font setting for
         * row 0 and the English one otherwise.
         */
        int position;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (NightTextView) itemView.findViewById(R.id.download_item_Name);
            statusView = (FontStatusView) itemView.findViewById(R.id.tv_download_item_Status);

            // The pressed background colour is chosen once, when the holder is created, from the
            // night-mode setting at that moment.
            itemView.setBackgroundDrawable(
                    Util.getItemBackground(
                            ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()
                                    ? R.color.nightViewPressColor : R.color.viewPressColor));
        }

        FontListAdapter getAdapter() {
            return FontListAdapter.this;
        }

        /**
         * The click listener and tag are set even when the item is null, so a tap on an empty row
         * reaches FontItemClickListener, which returns early.
         */
        private void bindFont(DownloadTask item, int itemPosition) {
            itemView.setOnClickListener(clickListener);
            nameView.setTag(this);
            font = item;
            position = itemPosition;
            if (font == null) {
                return;
            }
            float p = 0;
            // Only types 10 and 7 have their status checked against the file system. Other types
            // keep p at 0 and their stored status.
            if (font.type == 10
                    || font.type == 7) {
                boolean exist = FILE.isExist(font.downloadInfo.filePath);
                switch (font.downloadInfo.status) {
                    case 4:
                        if (!exist) {
                            // A font marked done whose file is gone is reset to -1, so the row no
                            // longer shows it as downloaded.
                            font.downloadInfo.status = -1;
                        }
                        break;

                    case 5:
                        p = 100;
                        break;

                    default:
                        // If the final file exists, the status is corrected to 4. Otherwise a
                        // partial temp file sets the progress from
                        // DownloadInfo2.ratioOf(totalSize, progressSize).
                        if (exist) {
                            p = 1;
                            font.downloadInfo.status = 4;
                        } else if (FILE.isExist(font.downloadInfo.tmpFilePath)) {
                            p = DownloadInfo2.ratioOf(font.downloadInfo.totalSize, font.downloadInfo.progressSize);
                        }
                        break;
                }
            }
            updateProgress(p);
        }

        /**
         * Highlighting depends on isInUse, which on row 0 also updates currentFamily before the
         * auto-English check below reads it.
         */
        private void updateProgress(double p) {
            nameView.setText(font.name);
            boolean isUseFont = isInUse(font, position);
            if (isUseFont) {
                nameView.setNightTextColor(nameView.getResources().getColor(R.color.nightColorTextAccent));
                nameView.setTextColor(nameView.getResources().getColor(R.color.common_accent));
            } else {
                nameView.setNightTextColor(nameView.getResources().getColor(R.color.nightReadMenuText));
                nameView.setTextColor(nameView.getResources().getColor(R.color.colorTextLightBody));
            }
            statusView.setState(font.downloadInfo.status, p, isUseFont, font.fileSize);
            if (AUTO_EN_FONT_NAME.equals(font.name)) {
                font.fontFamily = currentFamily;
            }
        }


        /**
         * For example, with Chinese family "X" and English family "X", row 0 resolves to "X" and
         * the other rows resolve to AUTO_EN_FONT_NAME. The recursion on position 0 is only one
         * level deep.
         */
        private String fontFamilyFor(int position) {
            String family;
            if (position == 0) {
                family = ConfigMgr.getInstance().getReadConfig().mFontFamily;
                if (TextUtils.isEmpty(family)) {
                    family = DEFAULT_FONT_NAME;
                }
            } else {
                family = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
                if (TextUtils.isEmpty(family) || family.equals(fontFamilyFor(0))) {
                    family = AUTO_EN_FONT_NAME;
                }
            }
            return family;
        }

        /**
         * This is called while a download runs. Status 5 always shows as 100. A status of -1 with
         * some progress is switched to 1.
         */
        public void refreshStatus() {
            double p = DownloadInfo2.ratioOf(font.downloadInfo.totalSize, font.downloadInfo.progressSize);
            if (font.downloadInfo.status == 5) {
                p = 100;
            } else if (font.downloadInfo.status == -1 && p > 0) {
                font.downloadInfo.status = 1;
            }

            statusView.setState(
                    font.downloadInfo.status
                    , p
                    , isInUse(font, position), font.fileSize);
        }

        /**
         * Both names must be non-empty to match. Only a match on row 0 records currentFamily and
         * currentFontPath.
         */
        final boolean isInUse(DownloadTask item, int position) {
            String family = fontFamilyFor(position);
            String fontName = fontNameOf(item);
            if (TextUtils.isEmpty(fontName) || TextUtils.isEmpty(family)) {
                return false;
            }
            boolean isUseFont = fontName.equals(family);
            if (isUseFont && position == 0) {
                currentFamily = item.fontFamily;
                currentFontPath = item.getFontPath();
            }
            return isUseFont;
        }

        /**
         * If the task has a file path, the name is decoded from that file by FontManager rather
         * than taken from the display name.
         */
        private String fontNameOf(DownloadTask item) {
            String fontPath = item.downloadInfo.filePath;
            if (TextUtils.isEmpty(fontPath)) {
                return item.name;
            } else {
                return FontManager.getInstance().decodeFontName(fontPath);
            }
        }

        /**
         * There is one listener per holder. Rebinding changes only the fields it reads, not the
         * listener.
         */
        private View.OnClickListener clickListener = new FontItemClickListener(this);

        /**
         * If resolving the name fails, the exception is logged and the path is not registered. The
         * listener is still told, with DEFAULT_FONT_NAME, because the name stayed empty.
         */
        void applyFontFile(String filename, int position) {
            FontFileNameResolver fontFileNameResolver = new FontFileNameResolver();
            String name = "";
            try {
                name = fontFileNameResolver.resolve(filename);
                FontManager.getInstance().putFontPath(name, filename, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(name)) {
                name = DEFAULT_FONT_NAME;
            }
            if (itemClickListener instanceof OnFontChangeListener) {
                ((OnFontChangeListener) itemClickListener).onChangeFontName(name, position);
            }
        }
    }

}
