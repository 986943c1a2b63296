package com.torbedor.iReader.batch.ui;

// SKELETON-NET
public class DownloadDetailFragment {
}
