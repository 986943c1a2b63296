package com.torbedor.iReader.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** The network diagnosis screen runs its checks and shows a result instead of waiting for ever. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseActivityTest {
    @Test
    public void theDiagnosisEndsWithAResult() throws Exception {
        NetworkDiagnoseActivity activity = Robolectric.buildActivity(NetworkDiagnoseActivity.class).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.diagnose_tv_result);
        // the checks run on worker threads
        for (int i = 0; i < 300 && !done(activity, result); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(result.getText()), done(activity, result));
    }

    private static boolean done(NetworkDiagnoseActivity activity, TextView result) {
        return Arrays.asList(activity.getString(R.string.diagnose_result_normal),
                activity.getString(R.string.diagnose_result_abnormal)).contains(String.valueOf(result.getText()));
    }
}
