package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.widget.eink.EinkSwitchView;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The settings screen shows a setting that ConfigMgr keeps, and a tap changes and stores it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMySettingTest {
    @Test
    public void tappingTheNextPageSwitchChangesAndStoresTheReadSetting() {
        // ConfigMgr outlives a test: the settings of this test's app
        ConfigMgr.getInstance().load();
        boolean before = ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
        ActivityController<ActivityMySetting> controller = Robolectric.buildActivity(ActivityMySetting.class).setup();
        ActivityMySetting activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        View row = row(list, "Tap anywhere for next page");
        assertNotNull("the screen shows the switch", row);
        EinkSwitchView button = (EinkSwitchView) row.findViewById(R.id.switch_button);
        assertEquals(before, button.isChecked());
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage);
        assertEquals(!before, button.isChecked());
        // read again from its preferences, as on the next start
        ConfigMgr.getInstance().load();
        assertEquals(!before, ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage);
        controller.pause().stop().destroy();
    }

    @Test
    public void theShownListSettlesWithoutRebindingForEver() {
        // binding a row must not report a change, which would bind the rows again
        ActivityController<ActivityMySetting> controller = Robolectric.buildActivity(ActivityMySetting.class).setup();
        ActivityMySetting activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        final int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("data set changes after the list was shown", 0, changes[0]);
        controller.pause().stop().destroy();
    }

    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
