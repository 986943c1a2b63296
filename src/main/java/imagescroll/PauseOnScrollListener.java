package imagescroll;

import android.widget.AbsListView;

import com.torbedor.iReader.cache.glide.ZyImageLoader;

/**
 * Scroll listener of image lists. It passes every event on to the list's own listener; the
 * flags say when image loading should wait (while touch-scrolling, while flinging), which
 * ZyImageLoader has no switch for yet, so loads go on.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final ZyImageLoader mImageLoader;
    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;
    private final AbsListView.OnScrollListener mExternalListener;

    public PauseOnScrollListener(ZyImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener externalListener) {
        mImageLoader = imageLoader;
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
        mExternalListener = externalListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mExternalListener != null) {
            mExternalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mExternalListener != null) {
            mExternalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
