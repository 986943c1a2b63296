package com.torbedor.iReader.thirdplatform.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import camera.CameraManager;

/**
 * The scanner's parts: the viewfinder dims all but the camera's framing rectangle, one preview
 * frame is handed on with the camera resolution, and the decoded text is shown on the result
 * screen, whose buttons go back to scan again or leave.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {

    @Test
    public void theDecodedTextIsShownAndScanAgainReturnsOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("content", "ISBN 978-7-02-000220-7");
        Activity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();

        assertEquals("ISBN 978-7-02-000220-7", ((TextView) activity.findViewById(R.id.tv_qr_content)).getText().toString());
        assertEquals(activity.getString(R.string.barcode_title_text),
                ((TextView) activity.findViewById(R.id.public_top_text_Id)).getText().toString());
        activity.findViewById(R.id.btnScan).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        Activity again = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        again.findViewById(R.id.public_top_left).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void oneFrameIsHandedOnWithTheCameraResolution() {
        final List<Message> got = new ArrayList<>();
        Handler decoder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        CameraPreviewCallback callback = new CameraPreviewCallback(true);
        callback.setHandler(decoder, 7);
        byte[] frame = new byte[16];
        callback.onPreviewFrame(frame, null);
        callback.onPreviewFrame(new byte[16], null);
        shadowOf(Looper.getMainLooper()).idle();

        Point resolution = CameraManager.get().getCameraResolution();
        assertEquals(1, got.size());
        assertEquals(7, got.get(0).what);
        assertEquals(resolution.x, got.get(0).arg1);
        assertEquals(resolution.y, got.get(0).arg2);
        assertSame(frame, got.get(0).obj);
    }

    @Test
    public void theViewfinderDimsAllButTheFramingRectangle() {
        ViewfinderView view = new ViewfinderView(RuntimeEnvironment.getApplication(), null);
        view.setLaserState(true, false);
        Point screen = CameraManager.get().getCameraResolution();
        Bitmap bitmap = Bitmap.createBitmap(screen.x, screen.y, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        Rect frame = CameraManager.get().getFramingRect();
        int mask = RuntimeEnvironment.getApplication().getResources().getColor(R.color.barcode_viewfinder_mask_color);
        assertEquals(mask, bitmap.getPixel(frame.left / 2, frame.centerY()));
        assertEquals(mask, bitmap.getPixel(frame.centerX(), frame.bottom + (screen.y - frame.bottom) / 2));
        assertEquals(0, bitmap.getPixel(frame.centerX(), frame.centerY()));
        assertNotEquals("corner bar", 0, bitmap.getPixel(frame.left - 1, frame.top - 1));
    }
}
