package com.torbedor.iReader.batch.model;

/**
 * A downloaded audio album as kept in its book info file, with the count and size of its
 * downloaded chapters.
 */
public class VoiceAlbumInfo extends DownloadData<VoiceAlbumInfo> {
    public String mVoiceAlbumId;
    public String mAlbumName;
    public String mAlbumType;
    public String mCoverPic;
    public String mAuthor;
    public String mPlayer;
    public String mSpeaker;
    public long timeStamp;
    public int count;
    public long storageSpace;

    public String getAuthor() {
        return mAuthor;
    }

    public String getPlayer() {
        return mPlayer;
    }

    /**
     * The speaker line shown under the title: the player, else the author.
     */
    public String getAlbumSpeakerDesc() {
        if (mSpeaker != null && mSpeaker.length() > 0) {
            return mSpeaker;
        }
        return mPlayer != null && mPlayer.length() > 0 ? mPlayer : mAuthor;
    }

    @Override
    public String getBookId() {
        return mVoiceAlbumId;
    }

    @Override
    public String getBookName() {
        return mAlbumName;
    }

    @Override
    public int getChapterId() {
        return 0;
    }

    @Override
    public String getChapterName() {
        return mAlbumName;
    }

    @Override
    public int getType() {
        try {
            return Integer.parseInt(mAlbumType);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getFileSize() {
        return String.valueOf(storageSpace);
    }
}
