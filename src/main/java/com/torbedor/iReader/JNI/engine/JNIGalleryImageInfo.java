package com.torbedor.iReader.JNI.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a gallery in the current page, with one main and one sub title per image; the
 * reading core fills the three lists in the same order.
 */
public class JNIGalleryImageInfo {
    /** Which gallery of the page is asked for. */
    public int mRequest;
    private List<String> mGalleryImages = new ArrayList<String>();
    private List<String> mGalleryMainTitles = new ArrayList<String>();
    private List<String> mGallerySubTitles = new ArrayList<String>();

    public JNIGalleryImageInfo(int request) {
        mRequest = request;
    }

    public List<String> getGalleryImages() {
        return mGalleryImages;
    }

    public List<String> getGalleryMainTitles() {
        return mGalleryMainTitles;
    }

    public List<String> getGallerySubTitles() {
        return mGallerySubTitles;
    }
}
