/*
 * Creates the refresh indicator view for an integer style code and returns it through the
 * IRefreshProgressView interface, so callers need not know the concrete class.
 */
package android.support.extend.swipeRefreshLayout;

import android.content.Context;
import android.support.extend.swipeRefreshLayout.callback.IRefreshProgressView;
import android.support.extend.swipeRefreshLayout.view.RefreshMaterialImageView;
import android.support.extend.swipeRefreshLayout.view.RefreshMaterialLayout;
import android.support.extend.swipeRefreshLayout.view.RefreshProgressLabelLayout;

/**
 * create a default refresh loading view
 */
public class RefreshViewFactory {
    //material refresh style with drawable
    public static final int REFRESH_STYLE_MATERIAL = 0;
    /*material refresh layout with image and label which may be editable.*/
    public static final int REFRESH_STYLE_MATERIAL_LAYOUT = 1;
    public static final int REFRESH_STYLE_PROGRESS_LABLE = 2;
    /*book reading*/
    public static final int REFRESH_STYLE_BOOK_ANIM = 3;

    /**
     * Always returns a new view; any code without its own case, including REFRESH_STYLE_BOOK_ANIM,
     * gets the material image view.
     */
    public static IRefreshProgressView createRefreshView(Context ctx, int styleType) {
        IRefreshProgressView refreshView = null;
        switch (styleType) {
            case REFRESH_STYLE_MATERIAL:
                refreshView = new RefreshMaterialImageView(ctx);
                break;
            case REFRESH_STYLE_MATERIAL_LAYOUT:
                refreshView = new RefreshMaterialLayout(ctx);
                break;
            case REFRESH_STYLE_PROGRESS_LABLE:
                refreshView = new RefreshProgressLabelLayout(ctx);
                break;
            default:
                refreshView = new RefreshMaterialImageView(ctx);
        }
        return refreshView;
    }
}
