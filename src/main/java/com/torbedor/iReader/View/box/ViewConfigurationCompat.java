/*
 * Returns the scaled paging touch slop through a strategy object. IMPL is fixed to the
 * implementation that calls ViewConfiguration.getScaledPagingTouchSlop directly.
 */
package com.torbedor.iReader.View.box;

import android.view.ViewConfiguration;

public class ViewConfigurationCompat {

    /**
     * Created once when the class loads; every static call goes through it.
     */
    static final ViewConfigurationVersionImpl IMPL = new FroyoViewConfigurationVersionImpl();

    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return IMPL.getScaledPagingTouchSlop(config);
    }

    interface ViewConfigurationVersionImpl {
        int getScaledPagingTouchSlop(ViewConfiguration config);
    }

    static class BaseViewConfigurationVersionImpl implements
            ViewConfigurationVersionImpl {

        @Override
        public int getScaledPagingTouchSlop(ViewConfiguration config) {
            // Falls back to the ordinary scaled touch slop.
            return config.getScaledTouchSlop();
        }

    }

    static class FroyoViewConfigurationVersionImpl implements
            ViewConfigurationVersionImpl {

        @Override
        public int getScaledPagingTouchSlop(ViewConfiguration config) {
            return ViewConfigurationCompatFroyo.getScaledPagingTouchSlop(config);
        }

    }

    static class ViewConfigurationCompatFroyo {
        public static int getScaledPagingTouchSlop(ViewConfiguration config) {
            return config.getScaledPagingTouchSlop();
        }
    }
}
