package com.torbedor.iReader.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Paged list metadata that can be passed through a Parcel; the JSON names map the server keys onto
 * the m-prefixed fields.
 */
public class Page implements Parcelable {
    /**
     * 分页大小
     */
    @JSONField(name = "pageSize")
    public int mPageSize;
    /**
     * 总页数
     */
    @JSONField(name = "totalPage")
    public int mTotalPage;
    /**
     * 消息总数
     */
    @JSONField(name = "totalRecord")
    public int mTotalRecord;
    /**
     * 当前页
     */
    @JSONField(name = "currentPage")
    public int mCurrentPage;

    /**
     * True while the current page is below the total, e.g. page 2 of 3 gives true and page 3 of 3
     * gives false; with both at zero it is false.
     */
    public boolean hasNextPage() {
        return mCurrentPage < mTotalPage;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the read order in the Parcel constructor exactly, since
        // Parcel values carry no names.
        dest.writeInt(this.mPageSize);
        dest.writeInt(this.mTotalPage);
        dest.writeInt(this.mTotalRecord);
        dest.writeInt(this.mCurrentPage);
    }

    public Page() {
    }

    /**
     * Reads back in the same order writeToParcel wrote: page size, total pages, total records,
     * current page.
     */
    protected Page(Parcel in) {
        this.mPageSize = in.readInt();
        this.mTotalPage = in.readInt();
        this.mTotalRecord = in.readInt();
        this.mCurrentPage = in.readInt();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Page> CREATOR = new PageCreator();
}
