package com.torbedor.iReader.message.data;

/**
 * Cursor style paging state; hasNext is an int flag, and endId marks the last item of the current
 * page.
 */
public class PageState {
    /**
     * Indicates whether the next page exists
     */
    private int hasNext;
    /**
     * current page end id
     */
    private int endId;
    /**
     * Number of data per page
     */
    private int pageSize;
    /**
     * Total number of records
     */
    private int totalRecord;

    public PageState() {
    }

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public int getEndId() {
        return endId;
    }

    public void setEndId(int endId) {
        this.endId = endId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

}
