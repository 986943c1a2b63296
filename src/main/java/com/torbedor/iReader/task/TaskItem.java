package com.torbedor.iReader.task;

/**
 * The feature bits used on one day (date as yyyyMMdd), one long per feature column.
 */
public class TaskItem {
    private final String date;
    private final long[] features;

    public TaskItem(String date, long[] features) {
        this.date = date;
        this.features = features;
    }

    public String getDate() {
        return date;
    }

    public int getFeatureCount() {
        return features.length;
    }

    public long getFeature(int index) {
        return features[index];
    }
}
