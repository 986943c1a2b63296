package readguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * First-use guide of the reading page: shows over the page the three tap zones (previous page,
 * menu, next page) as shaded strips; a tap anywhere closes it.
 */
public class ReadCenterGuide {
    private static final int[] ZONE_COLORS = {0x66000000, 0x99000000, 0x66000000};

    private View overlay;

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || overlay != null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout zones = new LinearLayout(activity);
        zones.setOrientation(LinearLayout.HORIZONTAL);
        for (int color : ZONE_COLORS) {
            View zone = new View(activity);
            zone.setBackgroundColor(color);
            zones.addView(zone, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        zones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(decor);
            }
        });
        overlay = zones;
        decor.addView(zones, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss(ViewGroup decor) {
        if (overlay != null) {
            decor.removeView(overlay);
            overlay = null;
        }
    }
}
