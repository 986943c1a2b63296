/*
 * Declares what a shelf host supplies: a container view group and whether a transparent status bar
 * can be used.
 */
package host;

import android.view.ViewGroup;

public interface ShelfHost {
    ViewGroup getContainer();

    boolean isTransparentStatusBarAble();
}
