package com.torbedor.iReader.batch.adapter;

// SKELETON-NET
public class DownloadItemViewHolder {
}
